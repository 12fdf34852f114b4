// Stand-in for the map SDK (stubs/): no map renderer, key service or location device here.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
	private MKLocationManager mLocationManager;

	public BMapManager(Application app) {
		mLocationManager = new MKLocationManager(app);
	}

	/** No key service here: the key is refused, and the map runs on. */
	public boolean init(String strKey, MKGeneralListener listener) {
		listener.onGetPermissionState(300);
		return false;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return mLocationManager;
	}
}
