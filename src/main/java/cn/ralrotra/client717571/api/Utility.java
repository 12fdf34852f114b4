package cn.ralrotra.client717571.api;

import android.content.Context;
import android.graphics.Bitmap;

import cn.ralrotra.client717571.json.JSONException;

/**
 * 工具类接口包装
 **/
public class Utility {
	/**
	 * 显示图片，指定图片缩略图的宽度
	 * 
	 * @param context 上下文
	 * @param U 标准图片标识U
	 * @param LimitWidth 图片显示的最大宽度
	 */
	public static Bitmap ImageShow(Context context, String U, int LimitWidth) throws Exception {
		// The image calls pass a separate default base to APIURL, while the JSON calls pass an
		// empty one, so image and data requests may resolve to different hosts.
		String url = URLParam.APIURL(context, "http://img-api.example") + "/utility/ImageShow.ashx?LimitWidth=" + LimitWidth + "&U=" + U + URLParam.Param(context);

		return WebIF.ImageShow(context, url);
	}
	
	/**
	 * 获取路径图片
	 * 
	 * @param context 上下文
	 * @param Path 图片路径
	 * @param Ext 图片路径后缀
	 */
	public static Bitmap GetImage(Context context, String Path, String Ext) throws Exception {
		// Path and Ext are joined into the query as given, so callers must pass URL-safe text.
		// Unlike the other calls, no URLParam.Param suffix is added here.
		String url = URLParam.APIURL(context, "") + "/utility/imagedown.ashx?p=" + Path + "&e=" + Ext;

		return WebIF.ImageShow(context, url);
	}

	/**
	 * 获取图片缩略图地址
	 * 
	 * @param context 上下文
	 * @param U 标准图片标识U
	 * @param LimitWidth 图片显示的最大宽度
	 */
	public static String GetImageShowURL(Context context, String U, int LimitWidth) {
		// This must build the same URL as ImageShow(context, U, LimitWidth) if both are used for
		// the same image.
		return URLParam.APIURL(context, "http://img-api.example") + "/utility/ImageShow.ashx?LimitWidth=" + LimitWidth + "&U=" + U + URLParam.Param(context);
	}

	/**
	 * 获取图片缩略图地址
	 * 
	 * @param context 上下文
	 * @param U 标准图片标识U
	 * @param LimitWidth 图片显示的最大宽度
	 * @param LimitHeight 图片显示的最大高度
	 */
	public static String GetImageShowURL(Context context, String U, int LimitWidth, int LimitHeight) {
		return URLParam.APIURL(context, "http://img-api.example") + "/utility/ImageShow.ashx?LimitWidth=" + LimitWidth + "&LimitHeight=" + LimitHeight + "&U=" + U
				+ URLParam.Param(context);
	}

	/**
	 * 显示原始图片
	 * 
	 * @param context 上下文
	 * @param U 标准图片标识U
	 */
	public static Bitmap ImageShow(Context context, String U) throws Exception {
		// ShowOrg=1 asks for the original image instead of a LimitWidth thumbnail.
		String url = URLParam.APIURL(context, "http://img-api.example") + "/utility/ImageShow.ashx?ShowOrg=1&U=" + U + URLParam.Param(context);
		return WebIF.ImageShow(context, url);
	}

	/**
	 * 拉取系统级通知
	 * 
	 * @param context 上下文
	 * @param LastID 最后一条通知ID
	 */
	public static Model.NotifyInfo Notify(Context context, String LastID) throws Exception {
		// PageSize=1 limits the reply to the single notice after LastID, so each call advances one
		// notice at a time.
		String url = URLParam.APIURL(context, "") + "/utility/Notify." + URLParam.APIExt + "?LastID=" + LastID + "&PageSize=1" + URLParam.Param(context);

		return new Model.NotifyInfo(WebIF.GetJSONObject(context, url, 0, true, true));
	}

	/**
	 * 检查升级
	 * 
	 * @param context 上下文
	 */
	public static Model.UpdateInfo Update(Context context) throws Exception {
		String url = URLParam.APIURL(context, "") + "/utility/Update." + URLParam.APIExt + "?" + URLParam.Param(context);
		return new Model.UpdateInfo(WebIF.GetJSONObject(context, url, 0, true, true));
	}

	/**
	 * 网络回调
	 * 
	 * @param context 上下文
	 * @param ShowDes 是否显示描述，为1时，显示出描述
	 */
	public static Model.NetCallBackInfo NetCallBack(Context context, String U, int ShowDes) throws JSONException, Exception {
		String url = URLParam.APIURL(context, "") + "/utility/NetCallBack." + URLParam.APIExt + "?U=" + U + "&ShowDes=" + ShowDes + URLParam.Param(context);
		// The fourth flag is false here, while Notify and Update pass true.
		return new Model.NetCallBackInfo(WebIF.GetJSONObject(context, url, 0, false, true));
	}
}
