// Stand-in for the map SDK (stubs/): no map renderer, key service or location device here.
// My location is switched on and off; the compass has no device behind it.
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean mMyLocation = false;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/**
	 * Only sets the flag; no location is tracked.
	 */
	public boolean enableMyLocation() {
		mMyLocation = true;
		return true;
	}

	public void disableMyLocation() {
		mMyLocation = false;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocation;
	}

	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}
}
