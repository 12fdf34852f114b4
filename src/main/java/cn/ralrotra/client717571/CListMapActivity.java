/*
 * Shows the items of a list action as markers on a map. onCreate accepts only an ActionItem whose
 * UIControl is 10, starts the shared BMapManager kept on MyApplication and loads the list on a
 * worker thread. The map center, marker overlay, popup view, location overlay and location-button
 * listener are then set up through posts to the main-thread Handler. OverItemT turns each item
 * with coordinates into a marker; tapping a marker shows its title in the popup, and tapping it
 * again opens the item's default action. onPause stops location updates and the map manager, and
 * onResume starts the manager again.
 */
package cn.ralrotra.client717571;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrotra.client717571.api.Content;
import cn.ralrotra.client717571.api.Model;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;
import java.util.List;

public class CListMapActivity extends MapActivity {
	
	View mPopView = null;
	MapView mMapView = null;
	
	Model.ActionItem ai;
	private final Handler mHandler = new Handler();
	Model.ListInfo listInfo = new Model.ListInfo();
	private ArrayList<Model.CItem> citems = new ArrayList<Model.CItem>();
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
	private ImageView locationButton;
	private int iZoom = 0;
	
	OverItemT overitem = null;
	/**
	 * Position of the marker whose popup is showing, or -1; OverItemT.onTap compares against it to
	 * tell a first tap from a second.
	 */
	private int index = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onCreate(this);		
		}
		MyApplication.mApp.addActivity(this);
		setContentView(R.layout.map);
		
		ai = (Model.ActionItem)this.getIntent().getSerializableExtra("ActionItem");
		
		// Any action other than UIControl 10 closes the activity before any map setup.
		if(ai == null || ai.UIControl != 10)
		{
			this.finish();
			return;
		}
		
        final MyApplication app = (MyApplication)this.getApplication();   
        // Created once and kept on MyApplication, so later calls only start the existing manager.
        if (app.mBMapMan == null) {
        	app.mBMapMan = new BMapManager(this.getApplication());
        	app.mBMapMan.init(app.mStrKey, new MyApplication.MyGeneralListener());
        }
        
        app.mBMapMan.start();
		
		super.initMapActivity(app.mBMapMan);		
		mMapView = (MapView) findViewById(R.id.bmapView);
		locationButton = (ImageView) findViewById(R.id.locationButton);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		
		
		
		new Thread(new Runnable()
		{
			public void run(){
				try {
					// The list load runs on this worker thread; every view change below is posted
					// back to the main thread.
					listInfo = Content.List(CListMapActivity.this, ai,1,0,false);
					
					if(listInfo.Status.Status)
					{
						citems = listInfo.CItems;
						
						// center the map on the first item that has coordinates
						int first = 0;
						while(citems.get(first).cObject.map.Latitude.equals("") || citems.get(first).cObject.map.Longitude.equals(""))
							first++;
						// Degrees times 1E6 give the integer microdegrees GeoPoint takes, latitude
						// first; 116.404 becomes 116404000.
						int longitude = (int)(Double.parseDouble(citems.get(first).cObject.map.Longitude) * 1E6);
						int latitude = (int)(Double.parseDouble(citems.get(first).cObject.map.Latitude) * 1E6);
						final GeoPoint point = new GeoPoint(latitude, longitude);
						
						mHandler.post(new Runnable()
						{
							public void run(){
								mMapView.getController().setCenter(point);


								Drawable marker = getResources().getDrawable(R.drawable.map_mark); 
								// Bounds match the drawable's own size so boundCenterBottom can
								// anchor the marker's bottom center on its point.
								marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());

								overitem = new OverItemT(marker, citems);
								mMapView.getOverlays().add(overitem);


								mPopView = getLayoutInflater().inflate(
										R.layout.map_popview, null);
								// The popup is added once at the top left and hidden; onTap later
								// moves it onto the tapped point.
								mMapView.addView(mPopView, new MapView.LayoutParams(
										MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
										Gravity.LEFT|Gravity.TOP));
								mPopView.setVisibility(View.GONE);
								iZoom = mMapView.getZoomLevel();
								
								mLocationOverlay = new MyLocationOverlay(CListMapActivity.this, mMapView);
								mMapView.getOverlays().add(mLocationOverlay);
								mLocationListener = new LocationListener()
								{
									// While location is on, each fix recenters the map, using the
									// same 1e6 scaling.
									public void onLocationChanged(Location location) {
										if (location != null) {
											GeoPoint point =new GeoPoint(
																(int)(location.getLatitude()*1e6),
																(int)(location.getLongitude()*1e6));
											mMapView.getController().animateTo(point);
										}
									}
								};
								
							}
						});
					}
					
		    		// The listener is attached on the main thread, after the posted setup; when the
		    		// load failed the location overlay stays null and a click does nothing.
		    		mHandler.post(new Runnable()
		    		{
		    			public void run(){
		    				locationButton.setOnClickListener(new View.OnClickListener(){

		    					public void onClick(View view) {
		    						if(mLocationOverlay == null)
		    							return;
		    						// The button toggles: when off, it registers the listener,
		    						// enables my-location and the compass and shows the "on" icon;
		    						// when on, it reverses each step.
		    						if(!mLocationOverlay.isMyLocationEnabled())
		    						{
		    							app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		    							mLocationOverlay.enableMyLocation();
		    							mLocationOverlay.enableCompass();
		    							locationButton.setBackgroundResource(R.drawable.map_icon_location_on);
		    						}else
		    						{
		    							app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		    							mLocationOverlay.disableMyLocation();
		    							mLocationOverlay.disableCompass();
		    							locationButton.setBackgroundResource(R.drawable.map_icon_location_off);
		    						}
		    					}
		    				});
		    			}
		    		});
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
    }

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected void onPause()
	{
		if(getString(R.string.AnalyticsType).equals("1"))
		{		
			NdAnalytics.onStopSession(this);	
		}else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onPause(this);
		}
		MyApplication app = (MyApplication)this.getApplication();  
		// Updates are removed only when the user turned location on, matching the click handler.
		if(mLocationOverlay!=null&&mLocationOverlay.isMyLocationEnabled())
		{	
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			mLocationOverlay.disableMyLocation();
			mLocationOverlay.disableCompass();
		}
		if (app.mBMapMan != null) {
			// The manager is stopped while paused; onResume starts it again before calling
			// super.onResume.
			app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
	    if(getString(R.string.AnalyticsType).equals("1"))
		{
			NdAnalytics.onStartSession(this);
		}else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onResume(this);
		}
		MyApplication app = (MyApplication)this.getApplication();  
		app.mBMapMan.start();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(getString(R.string.AnalyticsType).equals("2"))
		{
			super.onDestroy();
		}
	}

	/**
	 * Marker overlay in which mGeoList holds the markers and items holds the matching CItems at
	 * the same positions, so a tap index indexes both lists.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

		ArrayList<Model.CItem> items;
		private Drawable marker;
		TextView title;
		
		GeoPoint[] points; 
		public OverItemT(Drawable marker,ArrayList<Model.CItem> items) {
			super(boundCenterBottom(marker));
			this.items = new ArrayList<Model.CItem>();
			this.marker = marker;
			// points keeps the input size, so skipped items leave null slots in it; only mGeoList
			// and this.items are looked up by tap index.
			this.points = new GeoPoint[items.size()];

			// Items with an empty latitude or longitude get no marker; this.items keeps only the
			// marked ones, in step with the markers.
			for(int i=0;i<points.length;i++){
				if(items.get(i).cObject.map.Latitude.equals("") || items.get(i).cObject.map.Longitude.equals(""))
					continue;
				points[i] = new GeoPoint((int) (Double.parseDouble(items.get(i).cObject.map.Latitude) * 1E6),
						(int) (Double.parseDouble(items.get(i).cObject.map.Longitude) * 1E6));
				mGeoList.add(new OverlayItem(points[i], "", ""));
				this.items.add(items.get(i));
			}

			// populate makes the overlay read size and createItem, so it must run after mGeoList
			// is filled.
			populate();

		}

		public void updateOverlay() {
			populate();
		}

		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}
		
		// first tap shows the popup, a second tap on the same item opens its default action
		@Override
         protected boolean onTap(int j) {        	
        	 
        	if(getFocus() != null && index == j){
        		Model.CItem item = items.get(index);
        		if (item.ActionItems != null && item.ActionItems.size() > 0) {
					Model.ActionItem ai = null;
					// The first action flagged DefaultAction wins; with none, the tap is consumed
					// but nothing opens.
					for (int i = 0; i < item.ActionItems.size(); i++) {
						if (item.ActionItems.get(i).DefaultAction) {
							ai = item.ActionItems.get(i);
							break;
						}
					}
					if (ai != null) {
						// Resetting index makes the next tap on any marker show the popup again.
						// ActionType 16 opens MapCardActivity with the item's map data, and any
						// other type goes through ActionHandle.GetOpenIntent.
						index = -1;
						if(ai.ActionType == 16)
						{
							Intent intent = new Intent(CListMapActivity.this, MapCardActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle bundle = new Bundle();
							bundle.putSerializable("mapitem", item.cObject.map);
							intent.putExtras(bundle);
							CListMapActivity.this.startActivity(intent);
						}else
						{
							ActionHandle.GetOpenIntent(CListMapActivity.this, ai);
						}
					}
				}
        		return true;
        	}else{
        		// The popup is re-anchored at the marker's point with bottom-center gravity, and
        		// its title comes from the filtered items list at the same index.
        		setFocus(mGeoList.get(j));
        		GeoPoint pt = mGeoList.get(j).getPoint();
				mMapView.updateViewLayout(mPopView,new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL));
				mPopView.setVisibility(View.VISIBLE);
				title = (TextView) mPopView.findViewById(R.id.title);
				title.setText(items.get(j).cObject.map.Title);
				
				index = j; 
				return true;
        	}
         }		
     	@Override
     	public boolean onTap(GeoPoint point, MapView mapView) {
     		// A tap anywhere on the map hides the popup before the base class handles the tap.
     		mPopView.setVisibility(View.GONE);
     		return super.onTap(point, mapView);
     	}
	}
}
