/*
 * Handles two kinds of broadcasts. For the push action built from "android.cn.zhui.push" plus the
 * SoftID string, it checks the allowed hour window and the background-notification setting, copies
 * the message fields from the extras into a Model.Tuisong and posts a notification that opens
 * AlarmAlert. Any other action is a start trigger: with background notification enabled and a
 * stored login string it starts the polling or socket service chosen by PushType, and otherwise it
 * kills its own process. Settings come from the app's default preferences file and the "login"
 * preferences.
 */
package cn.ralrotra.client717571;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.ralrotra.client717571.api.LogPrint;
import cn.ralrotra.client717571.api.Model;
import cn.ralrotra.client717571.api.URLParam;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BootReceiver extends BroadcastReceiver {
    /**
     * Created lazily on the first push broadcast and then reused; createNotification relies on it
     * being set before it is called.
     */
    public NotificationManager nm;
    
	public void onReceive(Context context, Intent intent) {
		LogPrint.d("TuisongService","in BootReceivce");
		LogPrint.d("TuisongService","android.cn.zhui.push"+context.getString(R.string.SoftID));
		if (intent.getAction().equals("android.cn.zhui.push"+context.getString(R.string.SoftID))) {
			if(nm==null)
				nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			SharedPreferences settings = context.getSharedPreferences("cn.ralrotra.client717571_preferences", Context.MODE_PRIVATE);
		    // Hours are stored as strings, defaulting to 7 and 20; a non-numeric stored value
		    // makes parseInt throw NumberFormatException.
		    int startTime = Integer.parseInt(settings.getString("starttime", "7"));
		    int endTime = Integer.parseInt(settings.getString("endtime", "20"));
		    boolean vibrate = settings.getBoolean("vibrate", false);
	        
	        SimpleDateFormat formatter   =   new   SimpleDateFormat   ("HH");       
	        // Current hour of day, 0 to 23, in the device's default time zone.
	        int nowTime = Integer.parseInt(formatter.format(new Date()));
	        
	        // Both ends are inclusive: with 7 and 20 a push at 20:59 is shown, while one at 21:00
	        // or 6:59 is dropped.
	        if(nowTime < startTime || nowTime > endTime)
	        {
	        	return;
	        }
			// The stored bgnotification flag wins; only when it was never stored does the
			// BackgroundNotification resource decide, enabled when it is "1".
			if(settings.getBoolean("bgnotification", context.getString(R.string.BackgroundNotification).equals("1")))
			{
				Bundle bundle = intent.getExtras();
				Model.Tuisong msg = new Model.Tuisong();
				msg.SCID = bundle.getInt("SCID");
				msg.SoftID = bundle.getInt("SoftID");
				msg.NewLastID = bundle.getLong("NewLastID");
				msg.NewContent = bundle.getString("NewContent");
				msg.ZhuiType = bundle.getInt("ZhuiType");
				msg.ZhuiID = bundle.getInt("ZhuiID");
				
				createNotification(context, msg, true, vibrate);
			}
		}
		else
		{
			LogPrint.d("CheckNewService","program start");
			SharedPreferences settings = context.getSharedPreferences("cn.ralrotra.client717571_preferences", Context.MODE_PRIVATE);
			SharedPreferences loginset = context.getSharedPreferences("login", Context.MODE_PRIVATE);
			
			if(settings.getBoolean("bgnotification", context.getString(R.string.BackgroundNotification).equals("1"))){
				String loginstr = loginset.getString("loginstr", "");
				if(!"".equals(loginstr)){
					LogPrint.d("CheckNewService","user has login");
					// Set in URLParam before either service is started.
					URLParam.LoginStr = loginstr;
					// PushType "http" starts CheckNewService and "socket" starts TuisongService;
					// each is started only when main.isServiceRunning reports it is not already
					// running.
					if(context.getString(R.string.PushType).equals("http"))
					{
						if(!main.isServiceRunning(context, "cn.ralrotra.client717571.CheckNewService"))
							context.startService(new Intent("cn.ralrotra.client717571.CheckNewService"));
					}
					if(context.getString(R.string.PushType).equals("socket")){
						if(!main.isServiceRunning(context, "cn.ralrotra.push.TuisongService"))
							context.startService(new Intent("cn.ralrotra.push.TuisongService"));
					}
				}else{
					LogPrint.d("CheckNewService","user has no login");
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}else{
				LogPrint.d("CheckNewService","bgnotification is false");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
 
		}
       
	}
	private void createNotification(Context context,Model.Tuisong msg,boolean sound, boolean vibrate) {
        CharSequence from = context.getString(R.string.app_name);   
        Notification notification = new Notification(
                R.drawable.icon,context.getString(R.string.messagestring2),
                System.currentTimeMillis());
        // Assigned rather than OR-ed, so this is the base that FLAG_AUTO_CANCEL is added to below.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        
        // Only sound plus vibrate gives DEFAULT_ALL (sound, vibration and lights); otherwise just
        // the default sound plays. The single caller passes sound as true, so the vibrate setting
        // alone picks the branch.
        if (sound && vibrate) {
            notification.defaults = Notification.DEFAULT_ALL;
        } else {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
    
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent alarmAlert = new Intent(context, AlarmAlert.class);

        Bundle extras = new Bundle();
        
		extras.putInt("SCID", msg.SCID);
		extras.putInt("SoftID", msg.SoftID);
		extras.putLong("NewLastID", msg.NewLastID);
		extras.putString("NewContent", msg.NewContent);
		extras.putInt("ZhuiType", msg.ZhuiType);
		extras.putInt("ZhuiID", msg.ZhuiID);
		alarmAlert.putExtras(extras);
        // The same six fields are re-packed, so AlarmAlert receives the push as it arrived.
        alarmAlert.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
        
        // R.string.app_name serves as both request code and notification id; FLAG_UPDATE_CURRENT
        // replaces the extras of the existing PendingIntent, and the fixed id makes each new push
        // replace the previous notification instead of stacking.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, alarmAlert,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, from, msg.NewContent,pendingIntent );
        nm.notify(R.string.app_name, notification);
    }

}
