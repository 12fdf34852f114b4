package cn.ralrotra.client717571.api;

import android.content.Context;

/**
 * 内容接口包装
 **/
public class Content {
	/**
	 * 栏目信息
	 * 
	 * @param context 上下文
	 * @param ZID 栏目ID，0 为首页
	 */
	public static Model.ZIDInfo ZID(Context context, int ZID) throws Exception {
		// Builds, for example, <base>/content/ZID.ashx?ZID=0&SoftID=...&LoginStr=... Param starts
		// with "&", so it must come after a "?" query.
		String url = URLParam.APIURL(context, "") + "/content/ZID." + URLParam.APIExt + "?ZID=" + ZID + URLParam.Param(context);
		return new Model.ZIDInfo(WebIF.GetJSONObject(context, url, 0, true, true));
	}

	/**
	 * 内容列表
	 * 
	 * @param context 上下文
	 * @param ai 列表的动作
	 * @param PageIndex 页码，从1开始
	 * @param PageSize 每页条数，为0时返回全部
	 */
	public static Model.ListInfo List(Context context, Model.ActionItem ai, int PageIndex, int PageSize, boolean UseCache) throws Exception {
		// PageIndex and PageSize go into the query as given: 1-based page, and 0 for all rows.
		String url = URLParam.APIURL(context, "") + "/content/List." + URLParam.APIExt + "?ActionID=" + ai.ActionID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + URLParam.Param(context);
		return new Model.ListInfo(WebIF.GetJSONObject(context, url, 0, true, true));
	}

	/**
	 * 检查新内容
	 * 
	 * @param context 上下文
	 * @param LastID 已知的最后一条ID
	 */
	public static Model.NewCheck NewCheck(Context context, String LastID) throws Exception {
		// LastID is appended without encoding, so it must already be URL-safe, such as a numeric
		// ID.
		String url = URLParam.APIURL(context, "") + "/content/NewCheck." + URLParam.APIExt + "?LastID=" + LastID + URLParam.Param(context);
		return new Model.NewCheck(WebIF.GetJSONObject(context, url, 0, false, true));
	}
}
