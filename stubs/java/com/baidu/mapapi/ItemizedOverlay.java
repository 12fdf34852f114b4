// Stand-in for the map SDK (stubs/): no map renderer, key service or location device here.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private ArrayList<Item> mItems = new ArrayList<Item>();
	private Item mFocus;

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected static Drawable boundCenterBottom(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		balloon.setBounds(-width / 2, -balloon.getIntrinsicHeight(), width - width / 2, 0);
		return balloon;
	}

	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++)
			mItems.add(createItem(i));
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public Item getFocus() {
		return mFocus;
	}

	public void setFocus(Item item) {
		mFocus = item;
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map: the item at that point, if any, gets onTap(index). */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		for (int i = 0; i < mItems.size(); i++) {
			GeoPoint p = mItems.get(i).getPoint();
			// Only an exact coordinate match counts, unlike the SDK, which hit-tests the marker.
			if (p.getLatitudeE6() == point.getLatitudeE6() && p.getLongitudeE6() == point.getLongitudeE6())
				return onTap(i);
		}
		return false;
	}
}
