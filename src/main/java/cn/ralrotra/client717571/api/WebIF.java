/*
 * Performs blocking HTTP GETs through one opener that rejects any status other than 200, then
 * either decodes the body as an image or reads it whole into a JSON object; each call disconnects
 * when it is done.
 */
package cn.ralrotra.client717571.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求
 **/
public class WebIF {
	/**
	 * 下载图片
	 * 
	 * @param context 上下文
	 * @param url 图片地址
	 */
	public static Bitmap ImageShow(Context context, String url) throws Exception {
		HttpURLConnection conn = Open(url);
		try {
			// decodeStream returns null when the body isn't an image.
			return BitmapFactory.decodeStream(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 请求接口，返回 JSON 对象
	 * 
	 * @param context 上下文
	 * @param url 接口地址
	 */
	public static JSONObject GetJSONObject(Context context, String url, int CacheTime, boolean a, boolean b) throws Exception {
		HttpURLConnection conn = Open(url);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			// The whole body is buffered in 4096-byte reads and decoded as UTF-8; a body that
			// isn't a JSON object throws from the JSONObject constructor.
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection Open(String url) throws Exception {
		LogPrint.d("WebIF", url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Reading the response code is what sends the request.
		if (conn.getResponseCode() != 200)
			throw new Exception("HTTP " + conn.getResponseCode() + ": " + url);
		return conn;
	}
}
