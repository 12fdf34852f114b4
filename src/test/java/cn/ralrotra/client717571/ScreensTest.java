/*
 * Exercises each screen under Robolectric against the sample data served on loopback, which the
 * rule starts before and stops after every test. Tests build activities from the intents the app
 * would send, let Settle finish downloads and posted work, then assert on views, hosted
 * activities, map overlays and the intents the screens start.
 */
package cn.ralrotra.client717571;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.ralrotra.client717571.api.Content;
import cn.ralrotra.client717571.api.Model;
import cn.ralrotra.client717571.component.MyGallery;

import com.baidu.mapapi.GeoPoint;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * SampleServer serves stubs/server/data for one test and points apiurl at it, so the Content
	 * calls below reach it.
	 */
	@Rule
	public Jobs.SampleServer server = new Jobs.SampleServer();

	/**
	 * Parses decimal degree strings and scales them by 1E6 with truncation to the integer
	 * microdegrees GeoPoint takes, so "39.920" gives 39920000.
	 */
	static GeoPoint Point(String latitude, String longitude) {
		return new GeoPoint((int) (Double.parseDouble(latitude) * 1E6), (int) (Double.parseDouble(longitude) * 1E6));
	}

	@Test
	@Config(shadows = Jobs.ShadowSdkSandboxActivityAuthority.class)
	public void contentActivityGroupHostsTheDefaultTabAndSwitchesOnAClick() throws Exception {
		// Fetches the home reply directly instead of going through the launcher.
		Intent intent = new Intent(context, ContentActivityGroup.class).putExtra("zidinfo", Content.ZID(context, 0));
		ContentActivityGroup group = Robolectric.buildActivity(ContentActivityGroup.class, intent).setup().get();
		Jobs.Settle();
		GridView bar = (GridView) group.findViewById(R.id.TopBar);
		ListAdapter tabs = bar.getAdapter();
		assertEquals(3, tabs.getCount());
		View first = tabs.getView(0, null, bar);
		View second = tabs.getView(1, null, bar);
		assertEquals("Shops", ((TextView) second.findViewById(R.id.tabtext)).getText().toString());
		// The second tab, Shops, is drawn pressed, so it is the one shown first; the first tab
		// uses the unpressed color.
		assertEquals(context.getResources().getColor(R.color.navitempressColor), ((ColorDrawable) second.getBackground()).getColor());
		assertEquals(context.getResources().getColor(R.color.navitemunpressColor), ((ColorDrawable) first.getBackground()).getColor());
		// SameImage compares pixels, because the drawable here is a different instance of the same
		// resource.
		assertTrue(Jobs.SameImage(((ImageView) first.findViewById(R.id.tabicon)).getDrawable(), R.drawable.toolbar_0));
		// The group hosts a CListMapActivity for the selected tab's action, ID 2, and keeps
		// exactly one view in its container.
		assertEquals(2, ((CListMapActivity) group.getLocalActivityManager().getCurrentActivity()).ai.ActionID);
		assertEquals(1, group.container.getChildCount());

		// Clicking the first tab should swap the hosted activity to action 1 while the container
		// still holds a single child, so the old view is replaced rather than stacked.
		first.performClick();
		Jobs.Settle();
		assertEquals(1, ((CListMapActivity) group.getLocalActivityManager().getCurrentActivity()).ai.ActionID);
		assertEquals(1, group.container.getChildCount());
	}

	@Test
	public void cListMapActivityMarksTheItemsAndOpensATappedOne() throws Exception {
		// Opens the map list for the Shops action from the home reply.
		Intent intent = new Intent(context, CListMapActivity.class).putExtra("ActionItem", Content.ZID(context, 0).ActionItems.get(1));
		CListMapActivity map = Robolectric.buildActivity(CListMapActivity.class, intent).setup().get();
		Jobs.Settle();
		// The map starts centered on the first item's latitude.
		assertEquals(Point("39.920", "116.410").getLatitudeE6(), map.mMapView.getMapCenter().getLatitudeE6());
		assertEquals(3, map.overitem.size());

		// The second item has no coordinates: the third item's marker is the second one.
		GeoPoint east = Point("39.930", "116.430");
		// The first tap on a marker shows its popup with the title; a second tap on the same
		// marker opens its card.
		map.overitem.onTap(east, map.mMapView);
		assertEquals(View.VISIBLE, map.mPopView.getVisibility());
		assertEquals("East Shop", ((TextView) map.mPopView.findViewById(R.id.title)).getText().toString());
		map.overitem.onTap(east, map.mMapView);
		Intent card = shadowOf(map).getNextStartedActivity();
		assertEquals(MapCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("East Shop", ((Model.MapItem) card.getSerializableExtra("mapitem")).Title);

		GeoPoint west = Point("39.940", "116.390");
		// For the west marker the second tap is expected to open another CListMapActivity carrying
		// action 24 rather than a card.
		map.overitem.onTap(west, map.mMapView);
		map.overitem.onTap(west, map.mMapView);
		Intent list = shadowOf(map).getNextStartedActivity();
		assertEquals(CListMapActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(24, ((Model.ActionItem) list.getSerializableExtra("ActionItem")).ActionID);
	}

	@Test
	public void cListMapActivityLocationButtonFollowsMyLocation() throws Exception {
		Intent intent = new Intent(context, CListMapActivity.class).putExtra("ActionItem", Content.ZID(context, 0).ActionItems.get(1));
		CListMapActivity map = Robolectric.buildActivity(CListMapActivity.class, intent).setup().get();
		Jobs.Settle();
		ImageView button = (ImageView) map.findViewById(R.id.locationButton);
		// The button turns my-location following on and swaps its background to the on icon.
		button.performClick();
		assertTrue(map.mLocationOverlay.isMyLocationEnabled());
		assertTrue(Jobs.SameImage(button.getBackground(), R.drawable.map_icon_location_on));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		// A simulated GPS location at 31.23, 121.47 must recenter the map: 31.23 × 1E6 is 31230000
		// and 121.47 × 1E6 is 121470000.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Jobs.Settle();
		assertEquals(31230000, map.mMapView.getMapCenter().getLatitudeE6());
		assertEquals(121470000, map.mMapView.getMapCenter().getLongitudeE6());

		// A second click turns following off and restores the off icon.
		button.performClick();
		assertFalse(map.mLocationOverlay.isMyLocationEnabled());
		assertTrue(Jobs.SameImage(button.getBackground(), R.drawable.map_icon_location_off));

		// A list the server doesn't have: the button does nothing.
		Model.ActionItem unknown = Content.ZID(context, 0).ActionItems.get(1);
		// Changing the ID on a fetched item gives a list the sample data lacks; the map then has
		// no location overlay and the click must not fail.
		unknown.ActionID = 9;
		CListMapActivity empty = Robolectric.buildActivity(CListMapActivity.class, new Intent(context, CListMapActivity.class).putExtra("ActionItem", unknown)).setup().get();
		Jobs.Settle();
		empty.findViewById(R.id.locationButton).performClick();
		assertNull(empty.mLocationOverlay);
	}

	@Test
	public void mapCardActivityShowsTheTitleAndCoordinates() throws Exception {
		// Built from JSON so the item matches what Model parses from a reply.
		Model.MapItem item = new Model.MapItem(new JSONObject("{\"Title\":\"East Shop\",\"Latitude\":\"39.930\",\"Longitude\":\"116.430\"}"));
		MapCardActivity card = Robolectric.buildActivity(MapCardActivity.class, new Intent(context, MapCardActivity.class).putExtra("mapitem", item)).setup().get();
		// The card sets a bare TextView as its content, so that view is the content frame's first
		// child.
		TextView text = (TextView) ((android.view.ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().contains("East Shop"));
		assertTrue(text.getText().toString().contains("39.930"));
		assertTrue(text.getText().toString().contains("116.430"));
	}

	@Test
	public void albumActivityShowsThePicturesAndItsBackButtonFinishes() throws Exception {
		// Three picture entries with the middle one empty, so the counter counts three pages.
		Intent intent = new Intent(context, AlbumActivity.class).putExtra("piclist", new String[] { "p1", "", "p3" });
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		Jobs.Settle();
		TextView number = (TextView) album.findViewById(R.id.number);
		assertEquals("1/3", number.getText().toString());

		MyGallery bigpic = (MyGallery) album.findViewById(R.id.bigpic);
		ImageView page = (ImageView) bigpic.getAdapter().getView(2, null, bigpic);
		// Right after getView the page shows a placeholder; after Settle the downloaded picture,
		// 64 pixels wide, replaces it.
		Bitmap placeholder = ((BitmapDrawable) page.getDrawable()).getBitmap();
		Jobs.Settle();
		Bitmap picture = ((BitmapDrawable) page.getDrawable()).getBitmap();
		assertNotSame(placeholder, picture);
		assertEquals(64, picture.getWidth());

		// Selecting the third page updates the counter to 3/3 once posted work has run.
		bigpic.setSelection(2);
		Jobs.Settle();
		assertEquals("3/3", number.getText().toString());

		GridView bottom = (GridView) album.findViewById(R.id.BottomBar);
		View back = bottom.getAdapter().getView(0, null, bottom);
		assertTrue(Jobs.SameImage(((ImageView) back.findViewById(R.id.ItemImage)).getDrawable(), R.drawable.button_icon_back));
		// The bottom bar's first item is Back, and clicking it finishes the album.
		bottom.performItemClick(back, 0, 0);
		assertTrue(album.isFinishing());
	}
}
