// Stand-in for the map SDK (stubs/): no map renderer, key service or location device here.
// Location comes from the platform's LocationManager (GPS provider).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;

public class MKLocationManager {
	private LocationManager mManager;
	private HashMap<LocationListener, android.location.LocationListener> mListeners = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		android.location.LocationListener platform = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		mListeners.put(listener, platform);
		mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, platform);
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener platform = mListeners.remove(listener);
		if (platform != null)
			mManager.removeUpdates(platform);
	}
}
