/*
 * Shows a tab bar of action items for one ZIDInfo passed in the intent and hosts the chosen item's
 * activity inside a container view. onCreate sizes the grid columns to the screen and switches to
 * the first item marked DefaultAction, or to the first item if none is marked. Tapping a tab calls
 * SwitchActivity. It either launches a separate activity or embeds the child activity's window in
 * the container. In the embedded case it refreshes the bar so the chosen tab is highlighted.
 * DefaultIndex is the state that the adapter and SwitchActivity share.
 */
package cn.ralrotra.client717571;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralrotra.client717571.api.Func;
import cn.ralrotra.client717571.api.Model;
import cn.ralrotra.client717571.api.URLParam;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;

public class ContentActivityGroup extends ActivityGroup {
	
	public LinearLayout container;
	
	int CurrentTabIndex=0;
	int ZID = 0;
	int itemwidth =60;
	Model.ZIDInfo item = new Model.ZIDInfo();

	TextView title;
	int DefaultIndex = 0;
	private GridView gvTopBar;
	private ImageTextAdapter topImgAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        if (getString(R.string.AnalyticsType).equals("2")) {
        	MobileProbe.onCreate(this);
		}
        MyApplication.mApp.addActivity(this); 
		// LoginStr is restored from the "login" preferences only when it is empty.
		if(URLParam.LoginStr.equals(""))
		{
			SharedPreferences settings = getSharedPreferences("login", Context.MODE_PRIVATE);
			URLParam.LoginStr = settings.getString("loginstr","");
		}
		
		// The extra must be present with at least one action item: the column count and the width
		// division below use its size, and zero items would divide by zero.
		item = (Model.ZIDInfo) this.getIntent().getSerializableExtra("zidinfo");
		setContentView(R.layout.contenttab);
		
		gvTopBar = (GridView) findViewById(R.id.TopBar);
		gvTopBar.setNumColumns(item.ActionItems.size());
		gvTopBar.setGravity(Gravity.CENTER);
		
		int width = this.getWindowManager().getDefaultDisplay().getWidth();		
		// The division result is replaced by the choice based on display width just below.
		itemwidth = width/ item.ActionItems.size();
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		
		// For a 480-pixel-wide display, v is 440 and the item width is 110. Displays up to 320 get
		// 60, and displays wider than 480 get 120.
		int v = dm.widthPixels - 20*2;
		
		if(dm.widthPixels<=320)
			itemwidth = 60;
		else if(dm.widthPixels<=480)
			itemwidth = v/4;
		else
			itemwidth = 120;
		
		if(itemwidth<60) itemwidth = 60;
		
		gvTopBar.setColumnWidth(itemwidth);

		container = (LinearLayout) findViewById(R.id.Container);

		DefaultIndex =0;
		// If no item is marked DefaultAction, DefaultIndex stays 0.
		for(int i=0;i<item.ActionItems.size();i++)
		{
			if(item.ActionItems.get(i).DefaultAction)
			{
				DefaultIndex =i;
				break;
			}
		}

		// The constructor keeps only the context and the list; the width, height and position
		// arguments are not stored.
		topImgAdapter = new ImageTextAdapter(this, item.ActionItems,itemwidth,55,0);
		gvTopBar.setAdapter(topImgAdapter);
		
		SwitchActivity(DefaultIndex);
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStartSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onResume(this);			
		}
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStopSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onPause(this);			
		}
		
	}
	
	class ImageTextAdapter extends BaseAdapter {
		ArrayList<Model.ActionItem> ActionItems;
		private Context mContext;
		private LayoutInflater mInflater;
		private class Holder {
			ImageView tabicon;
			TextView tabtext;
		}

		public ImageTextAdapter(Context c, ArrayList<Model.ActionItem> items, int imgw, int imgh, int curpos) {
			mContext = c;
			ActionItems = items;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return ActionItems.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			View v ;

			if (convertView == null) {
				holder = new Holder();
				v = mInflater.inflate(R.layout.tabitem, null);
				holder.tabicon = (ImageView) v.findViewById(R.id.tabicon);
				holder.tabtext = (TextView) v.findViewById(R.id.tabtext);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (Holder) v.getTag();

			}
			
			// The icon is looked up by the name toolbar_ plus ActionID. A missing drawable gives
			// 0, which falls back to toolbar_0. A non-empty IMG then replaces the icon through
			// Func.setViewImage.
			int resId = getResources().getIdentifier("toolbar_"+ item.ActionItems.get(position).ActionID, "drawable",ContentActivityGroup.this.getPackageName());
			if (resId == 0) {
				resId = R.drawable.toolbar_0;
			}			
			holder.tabicon.setImageResource(resId);
			

			if(!ActionItems.get(position).IMG.equals("")) {
				Func.setViewImage(mContext, holder.tabicon, ActionItems.get(position).IMG);
			}
			
			holder.tabtext.setText(ActionItems.get(position).ActionName);

			if(DefaultIndex == position)//如果是选中tab
			{
				// The highlight follows DefaultIndex, so it changes only after SwitchActivity
				// updates it and calls notifyDataSetChanged.
				v.setBackgroundColor(v.getResources().getColor(R.color.navitempressColor));
			}
			else
			{
				v.setBackgroundColor(v.getResources().getColor(R.color.navitemunpressColor));
			}
			
			v.setClickable(true);
			// The listener is set on every bind, so a recycled view always carries the position of
			// the row it now shows.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					SwitchActivity(position);
				}
			});

			return v;
		}

	}
	
	void SwitchActivity(int index)
	{
		Model.ActionItem ai = item.ActionItems.get(index);
		
		Intent i = ActionHandle.GetIntent(ContentActivityGroup.this, ai, ""); 
		// An intent whose flags equal exactly 10239 is started as an ordinary activity, and the
		// selected tab and the container stay as they were.
		if(i.getFlags() == 10239)
		{
			startActivity(i);
		}
		else
		{
			DefaultIndex = index;
			container.removeAllViews();
			i.putExtra("innerGroup", true);
			i.putExtra("innerBasicTitle", item.ZName);
			// Each tab gets its own id with the local activity manager, such as "subActivity0" or
			// "subActivity1", and the child's window is placed in the emptied container.
			Window childActivity = getLocalActivityManager().startActivity("subActivity"+index, i);		 
			container.addView(childActivity.getDecorView(),ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			
			// Redraws the bar so getView repaints the highlight for the new DefaultIndex.
			topImgAdapter.notifyDataSetChanged();
		}		
	}
}
