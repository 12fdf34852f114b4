// Stand-in for the map SDK (stubs/): no map renderer, key service or location device here.
package com.baidu.mapapi;

public class OverlayItem {
	private GeoPoint mPoint;

	/**
	 * Title and snippet are dropped; the SDK keeps them for getTitle and getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
