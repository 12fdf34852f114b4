/*
 * Shows a swipeable gallery of the picture URLs passed in the "piclist" intent extra, with an
 * "n/total" counter and a bottom bar holding only a back button. onCreate builds a grayscale copy
 * of the app icon, looks up the views and calls init, which posts all adapter and listener setup
 * to the main-thread Handler. The inner adapter reuses recycled page views through their tag,
 * shows the grayscale placeholder first and then asks Func.setViewImage to load the real picture
 * at a 320dp square size. Analytics sessions start and stop in onResume and onPause, depending on
 * the AnalyticsType string resource.
 */
package cn.ralrotra.client717571;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrotra.client717571.api.Func;
import cn.ralrotra.client717571.api.Utility;
import cn.ralrotra.client717571.component.MyGallery;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivity extends Activity{
    /**
     * Placeholder set on each page's image view before its real picture is requested, so a
     * recycled view shows it instead of the picture it held before.
     */
    private Bitmap graybmp;
	private String[] picturelist;
	private Handler mHandler = new Handler();
	private MyGallery bigpic;
	private GridView gridview;
	private ArrayList<HashMap<String, Object>> btnImageItem = new ArrayList<HashMap<String, Object>>();
	private TextView numtext;
	private bigGalleryAdapter bigadapter;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		
		// Built once here and shared by every gallery page rather than recomputed in getView.
		graybmp = Func.toGrayscale(Func.drawableToBitmap(getResources().getDrawable(R.drawable.icon)));
		
		// init and the adapter both read this array's length, so they rely on the extra being
		// present.
		picturelist = getIntent().getStringArrayExtra("piclist");	
		gridview=(GridView) findViewById(R.id.BottomBar);
		bigpic = (MyGallery)findViewById(R.id.bigpic);
		numtext = (TextView)findViewById(R.id.number);
		init();	
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// AnalyticsType "1" ends an NdAnalytics session and "2" pauses MobileProbe; any other
		// value skips analytics, and onResume mirrors the same choice.
		if(getString(R.string.AnalyticsType).equals("1"))
		{		
			NdAnalytics.onStopSession(this);	
		}else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	    if(getString(R.string.AnalyticsType).equals("1"))
		{
			NdAnalytics.onStartSession(this);
		}else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onResume(this);
		}
	}
	
	public void init(){
		
		// Posting defers the setup until after onCreate returns and runs it on the main thread.
		mHandler.post(new Runnable()
		{
			public void run(){
				// The counter starts on the first page; with three pictures it reads "1/3".
				numtext.setText( "1" + "/" +  picturelist.length);

				// The grid is laid out for five 40-pixel columns although btnImageItem holds only
				// the back-button entry.
				gridview.setNumColumns(5);
				gridview.setColumnWidth(40);		
				// Clearing first keeps a repeated init call from adding a second back-button
				// entry.
				btnImageItem.clear();
				HashMap<String, Object> map = new HashMap<String, Object>();
				btnImageItem.add(map);	
				map.put("ItemImage", ((BitmapDrawable)getResources().getDrawable(R.drawable.button_icon_back)).getBitmap());
				map.put("ItemText", "");
				// Each map's "ItemImage" and "ItemText" values are bound to the views with those
				// ids in bottom_griditem_img.
				SimpleAdapter saImageItems = new SimpleAdapter(AlbumActivity.this, btnImageItem,
						R.layout.bottom_griditem_img,
						new String[] { "ItemImage", "ItemText" },
						new int[] { R.id.ItemImage, R.id.ItemText});
				gridview.setAdapter(saImageItems);	
				
				gridview.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
				{
					public void onChildViewAdded(View parent, View child)
					{
						// only the back button is shown; hide the remaining cells
						if (gridview.getChildCount() == 5)
						{
							gridview.getChildAt(1).setVisibility(View.GONE);
							gridview.getChildAt(2).setVisibility(View.GONE);
							gridview.getChildAt(3).setVisibility(View.GONE);
							gridview.getChildAt(4).setVisibility(View.GONE);
						}
					}
					public void onChildViewRemoved(View parent, View child)
					{
					}
				});	
				
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position,long id){
						// Position 0 is the only entry, the back button, so tapping it closes the
						// album.
						if(position == 0){
							AlbumActivity.this.finish();
						}
					}
				});	
				
				bigadapter = new bigGalleryAdapter(AlbumActivity.this,picturelist);
				bigpic.setAdapter(bigadapter);
				
				bigpic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Gallery positions are zero-based; selecting position 2 of 5 pictures
						// shows "3/5".
						numtext.setText( (position+1) + "/" +  picturelist.length);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});				
			}
		});
		
	}
	
	/**
	 * Gallery adapter over the URL array; each page's image view is stored as the page view's tag,
	 * so a recycled view skips findViewById.
	 */
	public class bigGalleryAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private String[] picturelist;
		private ImageView image;

		public bigGalleryAdapter(Context context,String[] picturelist) {
			super();
			this.context = context;
			this.picturelist = picturelist;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {		
			return picturelist.length;
		}

		public Object getItem(int position) {
			return picturelist;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			String url = picturelist[position];
			View view;			
			// An empty URL hands back convertView unchanged, or a new empty page when no recycled
			// view exists.
			if(url.equals(""))
			{
				view = convertView;
				if(view == null)
					view = mInflater.inflate(R.layout.albumitem_b, null);
			}
			else
			{
				// A recycled view without a tag came from the empty-URL branch, which never sets
				// one, so a fresh page is inflated instead.
				if ((convertView != null) && convertView.getTag() != null) 
				{
					view = convertView;
					image = (ImageView)convertView.getTag();
				} else {
					view = mInflater.inflate(R.layout.albumitem_b, null);
	
					image = (ImageView) view.findViewById(R.id.albumpic_b);
	
					view.setTag(image);
				}

				// 320dp converted to pixels is requested as both width and height of the shown
				// image URL.
				int n = Func.dip2px(context, 320);
				image.setImageBitmap(graybmp);
				Func.setViewImage(context, image,Utility.GetImageShowURL(context,url,n,n));
			}
			return view;
		}
	}
}
