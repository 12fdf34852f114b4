/*
 * Fetches the home reply on a worker thread, then on the main thread opens the next screen only
 * when the reply arrived with a true Status, closing the launcher either way; it also offers a
 * lookup of a running service by class name.
 */
package cn.ralrotra.client717571;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.ralrotra.client717571.api.Content;
import cn.ralrotra.client717571.api.LogPrint;
import cn.ralrotra.client717571.api.Model;

/**
 * Launcher. Loads the home tab set (ZID 0) and opens it in ContentActivityGroup.
 */
public class main extends Activity {
	/**
	 * Created along with the activity on the main thread, so posted runnables run there and may
	 * start activities.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread() {
			public void run() {
				Model.ZIDInfo info = null;
				try {
					info = Content.ZID(main.this, 0);
				} catch (Exception e) {
					LogPrint.d("main", "load error:" + e.getMessage());
				}
				final Model.ZIDInfo zidinfo = info;
				mHandler.post(new Runnable() {
					public void run() {
						if (zidinfo != null && zidinfo.Status.Status) {
							Intent intent = new Intent(main.this, ContentActivityGroup.class);
							intent.putExtra("zidinfo", zidinfo);
							startActivity(intent);
						}
						// Runs after a failed or refused fetch too, so the launcher closes in
						// every case.
						finish();
					}
				});
			}
		}.start();
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are searched.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
			if (info.service.getClassName().equals(className))
				return true;
		}
		return false;
	}
}
