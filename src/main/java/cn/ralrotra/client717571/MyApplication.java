/*
 * Keeps the single Application instance in a static field, loads the map key at start-up and
 * collects the activities handed to addActivity; MyGeneralListener only logs the map library's
 * network and permission codes.
 */
package cn.ralrotra.client717571;

import android.app.Activity;
import android.app.Application;

import cn.ralrotra.client717571.api.LogPrint;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.ArrayList;

public class MyApplication extends Application {
	/**
	 * Set in onCreate, so it stays null until the platform has created the application.
	 */
	public static MyApplication mApp;
	// Made by CListMapActivity on first use.
	public BMapManager mBMapMan = null;
	// The map key comes from the MapKey resource, which ships empty.
	public String mStrKey;
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		mStrKey = getString(R.string.MapKey);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	static class MyGeneralListener implements MKGeneralListener {
		public void onGetNetworkState(int iError) {
			LogPrint.d("MyGeneralListener", "onGetNetworkState:" + iError);
		}

		public void onGetPermissionState(int iError) {
			LogPrint.d("MyGeneralListener", "onGetPermissionState:" + iError);
		}
	}
}
