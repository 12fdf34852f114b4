package cn.ralrotra.client717571.api;

import android.content.Context;

import cn.ralrotra.client717571.R;

import java.net.URLEncoder;

/**
 * 接口地址与公共参数
 **/
public class URLParam {
	/**
	 * Empty until a saved login is loaded at boot. Sent URL-encoded with every request.
	 */
	public static String LoginStr = "";
	public static String APIExt = "ashx";

	/**
	 * 接口地址：设置 apiurl 优先，其次 DefaultURL，最后资源 APIURL
	 * 
	 * @param context 上下文
	 * @param DefaultURL 默认地址，为空时用资源 APIURL
	 */
	public static String APIURL(Context context, String DefaultURL) {
		// A non-empty apiurl setting overrides both other sources. The tests point the app at
		// their local server this way.
		String url = context.getSharedPreferences("cn.ralrotra.client717571_preferences", Context.MODE_PRIVATE).getString("apiurl", "");
		if (!url.equals(""))
			return url;
		if (!DefaultURL.equals(""))
			return DefaultURL;
		return context.getString(R.string.APIURL);
	}

	/**
	 * 每个接口地址末尾的公共参数
	 * 
	 * @param context 上下文
	 */
	public static String Param(Context context) {
		// LoginStr "user=7&key=a" is sent as user%3D7%26key%3Da, so its "&" doesn't split the
		// query. SoftID is not encoded.
		return "&SoftID=" + context.getString(R.string.SoftID) + "&LoginStr=" + URLEncoder.encode(LoginStr);
	}
}
