/*
 * Handles the repeating alarm broadcast and, when the check is allowed, asks the server for new
 * content and posts one notification. The check is allowed when background notification is on, the
 * intent carries this app's AppID, the network is usable and the current hour is inside the
 * configured window. The request runs on a worker thread. The newest id from the server is saved
 * under "lastID" so the next check starts from it. onReceive sets _context and
 * mNotificationManager before CheckIsNetworkConnect and the thread use them.
 */
package cn.ralrotra.client717571;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.ralrotra.client717571.api.Content;
import cn.ralrotra.client717571.api.LogPrint;
import cn.ralrotra.client717571.api.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckAlarmReceiver extends BroadcastReceiver {
	NotificationManager mNotificationManager;
	 Context _context;
	 /**
	  * Static, so it adds up new-item counts across every broadcast handled in this process;
	  * nothing in this file resets it.
	  */
	 public  static int ShowCount = 0;

	 /**
	  * One fixed id, so each notify call replaces the previous notification rather than adding
	  * another.
	  */
	 static final int NOTIFY_ID=1;
	 
	@Override
	public void onReceive(Context context, Intent intent) {

		// Kept for CheckIsNetworkConnect, which takes no context argument of its own.
		_context = context;
		LogPrint.d("CheckNewService", "CheckAlarmReceiver:onReceive");

		mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences settings = context.getSharedPreferences("cn.ralrotra.client717571_preferences",Context.MODE_PRIVATE);

		// The default is true only when the BackgroundNotification string is "1". A value already
		// stored under "bgnotification" wins.
		boolean bgNotification = settings.getBoolean("bgnotification",
				context.getString(R.string.BackgroundNotification).equals("1"));

		if (!bgNotification)
			return;

		// getExtras() returns null when the intent has no extras; the exception that follows, like
		// any other here, ends the broadcast without a log.
		try {
			
			String AppID = intent.getExtras().getString("AppID");
			if (AppID == null) {
				LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:null");
				return;
			}

			// Only broadcasts tagged with this package name, as CheckNewService tags its alarm
			// intent, go on.
			if (!AppID.equals("cn.ralrotra.client717571")) {
				LogPrint.d("CheckNewService","CheckAlarmReceiver:Extras:AppID:" + AppID);
				return;
			}

		} catch (Exception e) {
			return;
		}

		// Both hours are stored as strings; this parse sits outside the try, so a non-numeric
		// value throws out of onReceive.
		int starttime = Integer.parseInt(settings.getString("starttime", "7"));
		int endtime = Integer.parseInt(settings.getString("endtime", "20"));

		LogPrint.d("CheckNewService", "starttime:" + starttime + ",endtime"
				+ endtime);
		// "HH" gives the 24-hour hour, 0 to 23. The window below includes both ends, so with the
		// defaults 7 and 20 checks run from 07:00 through 20:59.
		SimpleDateFormat f = new SimpleDateFormat("HH");
		int h = Integer.parseInt(f.format(new Date()));

		if (!CheckIsNetworkConnect()) {
			LogPrint.d("CheckNewService", "Network not connect");
		} else if ((h >= starttime) && (h <= endtime)) {
			// The network call runs off the main thread; the pending result keeps the broadcast,
			// and so the process, alive until the check finishes.
			final PendingResult result = goAsync();
			new Thread() {
				public void run() {
					try {

						LogPrint.d("CheckNewService", "Checking new content...");
						// Vibrate and lastID are read on the worker thread, just before the
						// request, so they reflect the latest saved values.
						SharedPreferences settings = context.getSharedPreferences("cn.ralrotra.client717571_preferences",Context.MODE_PRIVATE);
						boolean vibrate = settings.getBoolean("vibrate", false);
						String LastID = settings.getString("lastID", "0");

						Model.NewCheck check = Content.NewCheck(context,LastID);
						Model.Tuisong ts = new Model.Tuisong();

						// An empty id is left at 0; the checks below keep the stored lastID.
						if (!check.NewLastID.equals(""))
							ts.NewLastID = Long.parseLong(check.NewLastID);
						ts.NewContent = check.NewContent;
						ts.ZhuiType = check.ZhuiType;
						ts.ZhuiID = check.ZhuiID;

						LogPrint.d("CheckNewService", "OK,LastID:" + check.NewLastID+ ",newCount:" + check.NewCount);

						// A failed status stops here, before lastID is saved or a notification is
						// built.
						if (check.Status.Status == false)
							return;

						// Only a non-empty, non-zero id moves lastID forward. For example, a
						// server reply of "152" stores "152", and the next check sends it.
						if (!(check.NewLastID.equals("0") || check.NewLastID.equals(""))) {
							LastID = check.NewLastID;

							SharedPreferences.Editor ed = settings.edit();
							ed.putString("lastID", LastID);
							ed.commit();
						}

						int newCount = check.NewCount;
						LogPrint.d("CheckNewService", "OK,LastID:" + LastID+ ",newCount:" + newCount);
						if (newCount == 0)
						{
							return;
						}

						// Two runs that find 3 and then 2 items leave ShowCount at 5, while the
						// text shows only this run's NewContent.
						ShowCount = ShowCount + newCount;
						String tickerText = context.getString(R.string.app_name);
						long when = System.currentTimeMillis();
						String contentTitle =  context.getString(R.string.new_) + context.getString(R.string.app_name) + context.getString(R.string.message);
						String contentText =  check.NewContent;

						// The PendingIntent to launch our activity if the user selects this notification
						Intent alarmAlert = new Intent(context, AlarmAlert.class);
						Bundle b = new Bundle();
						b.putInt("SCID", ts.SCID);
						b.putInt("SoftID", ts.SoftID);
						b.putLong("NewLastID", ts.NewLastID);
						b.putString("NewContent", ts.NewContent);
						b.putInt("ZhuiType", ts.ZhuiType);
						b.putInt("ZhuiID", ts.ZhuiID);
						alarmAlert.putExtras(b);
						// FLAG_UPDATE_CURRENT puts this run's extras into the PendingIntent that every run shares.
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0,alarmAlert, PendingIntent.FLAG_UPDATE_CURRENT);

						// Set the info for the views that show in the notification panel.
						Notification notification = new Notification(R.drawable.icon32x32,tickerText, when);
						notification.defaults |= Notification.DEFAULT_SOUND;
						if(vibrate)
							notification.defaults |= Notification.DEFAULT_VIBRATE;
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.setLatestEventInfo(context, contentTitle,contentText, contentIntent);

						LogPrint.d("CheckNewService", "Ready notify:" + newCount);
						// Uses the manager fetched in onReceive before this thread started.
						mNotificationManager.notify(NOTIFY_ID, notification);

					} catch (Exception e) {
						LogPrint.d("CheckNewService", "error2:" + e.getMessage());
					} finally {
						// Runs on every path, including the early returns and caught exceptions,
						// so the broadcast is always released.
						result.finish();
					}
				};
			}.start();
		} else {
			LogPrint.d("CheckNewService", "Time error");
		}
	}

	/**
	 * True only when background data is allowed and the active network is connected Wi-Fi, or
	 * connected, non-roaming mobile with a known subtype; any other network type leaves it false.
	 */
	public boolean CheckIsNetworkConnect() {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean enable =false;
		if (info == null||!cm.getBackgroundDataSetting()) {
			enable =  false;
		}
		else
		{
			int netType = info.getType();
			int netSubtype = info.getSubtype();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				enable = info.isConnected();
				
			} else if (netType == ConnectivityManager.TYPE_MOBILE
					&& netSubtype > TelephonyManager.NETWORK_TYPE_UNKNOWN && !tm.isNetworkRoaming()) {

				enable = info.isConnected();
			}
		}

		return enable;
	}
}
