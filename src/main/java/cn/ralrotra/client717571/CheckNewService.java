/*
 * Schedules the repeating wake-up broadcast that CheckAlarmReceiver handles, but only when
 * background notification is enabled in preferences. onCreate builds the broadcast intent tagged
 * with the app id and registers it with AlarmManager, and onDestroy cancels that same
 * PendingIntent. The binder only hands back this service instance.
 */
package cn.ralrotra.client717571;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import cn.ralrotra.client717571.api.LogPrint;

public class CheckNewService extends Service {
	/**
	 * Six hours in milliseconds: 6*60*60*1000 = 21,600,000. Being static, a value read from
	 * preferences carries over to later creations in the same process.
	 */
	static long interval = 60*60*6*1000;
	
	AlarmManager am = null;
	PendingIntent pendingIntent  = null;
	
	public class LocalBinder extends Binder {
		CheckNewService getService() {
			return CheckNewService.this;
		}
	}
	private final IBinder mBinder = new LocalBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		LogPrint.d("CheckNewService", "service onBind");
		return mBinder;
	}

	@Override
	public void onCreate() {
		
		LogPrint.d("CheckNewService", "service create");
		SharedPreferences settings = getSharedPreferences("cn.ralrotra.client717571_preferences",Context.MODE_PRIVATE);

		boolean bgNotification = settings.getBoolean("bgnotification",
				getString(R.string.BackgroundNotification).equals("1"));
		if (bgNotification) {
			LogPrint.d("CheckNewService", "startING");
			// The preference holds milliseconds as a string, with the current interval as the
			// fallback; for example "3600000" means one hour.
			interval  =Long.parseLong(settings.getString("interval",String.valueOf(interval)));  

			LogPrint.d("CheckNewService", "interval:" + interval);

			Intent intent = new Intent(this, CheckAlarmReceiver.class);
			intent.putExtra("AppID", "cn.ralrotra.client717571");
			 am = (AlarmManager) getSystemService(ALARM_SERVICE);
			pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// first broadcast right away, then once per interval
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime(),interval, pendingIntent);
		} else {
			LogPrint.d("CheckNewService", "service:bgnotification false");
		}
	}

	
	@Override
	public void onDestroy() {
		LogPrint.d("CheckNewService", "onDestroy");
		// Both stay null when bgnotification was off at creation, so nothing is cancelled then.
		if(am !=null && pendingIntent!=null)
			am.cancel(pendingIntent);
		super.onDestroy();
	}
}
