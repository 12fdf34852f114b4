/*
 * Sends all debug logging through one place, passing tag and message straight to Log.d.
 */
package cn.ralrotra.client717571.api;

import android.util.Log;

/**
 * 日志输出
 **/
public class LogPrint {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
