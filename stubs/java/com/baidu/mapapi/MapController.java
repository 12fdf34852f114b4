// Stand-in for the map SDK (stubs/): no map renderer, key service or location device here.
package com.baidu.mapapi;

public class MapController {
	GeoPoint mCenter;

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}

	/**
	 * Jumps at once, with no animation.
	 */
	public void animateTo(GeoPoint point) {
		mCenter = point;
	}
}
