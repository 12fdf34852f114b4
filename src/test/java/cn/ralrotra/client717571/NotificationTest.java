/*
 * Drives the push, boot, alarm and check paths through broadcasts and service controllers under
 * Robolectric, and asserts on the notifications, started services, scheduled alarms and stored
 * settings they leave. The settings preferences hold the notification hours, interval, last seen
 * ID and apiurl; the login preferences hold the saved login string. Checks that reach the network
 * use a local HTTP server over a temporary copy of the sample news, so a test can append to it.
 */
package cn.ralrotra.client717571;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import cn.ralrotra.client717571.api.URLParam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Application context = RuntimeEnvironment.getApplication();
	SharedPreferences settings = context.getSharedPreferences("cn.ralrotra.client717571_preferences", Context.MODE_PRIVATE);
	NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * The tests use "0" to "23" as hours that allow posting and "24" to "23" as hours that don't.
	 */
	void Hours(String start, String end) {
		settings.edit().putString("starttime", start).putString("endtime", end).commit();
	}

	List<Notification> Posted() {
		return shadowOf(nm).getAllNotifications();
	}

	Intent Opens(Notification notification) {
		// Reads back the intent wrapped in the notification's PendingIntent, which is what tapping
		// it would start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void pushInsideTheHoursPostsANotificationOpeningAlarmAlert() {
		Hours("0", "23");
		// Sent with the push action and every push field, so the posted intent can be checked for
		// each one carried through.
		context.sendBroadcast(new Intent("android.cn.zhui.push717571").putExtra("SCID", 3).putExtra("SoftID", 717571).putExtra("NewLastID", 9L)
				.putExtra("NewContent", "Pushed news").putExtra("ZhuiType", 1).putExtra("ZhuiID", 7));
		// Broadcast receivers run on the main looper, which Robolectric only advances on idle.
		shadowOf(context.getMainLooper()).idle();
		Intent open = Opens(Posted().get(0));
		assertEquals(AlarmAlert.class.getName(), open.getComponent().getClassName());
		assertEquals("Pushed news", open.getStringExtra("NewContent"));
		assertEquals(9L, open.getLongExtra("NewLastID", 0));
		assertEquals(7, open.getIntExtra("ZhuiID", 0));
		assertEquals(3, open.getIntExtra("SCID", 0));
	}

	@Test
	public void pushOutsideTheHoursOrWithNotificationsOffPostsNothing() {
		// The same intent is sent twice, first with the start hour after the end hour, then with
		// in-range hours but bgnotification off; neither send should post.
		Intent push = new Intent("android.cn.zhui.push717571").putExtra("NewContent", "Pushed news");
		Hours("24", "23");
		context.sendBroadcast(push);
		shadowOf(context.getMainLooper()).idle();
		Hours("0", "23");
		settings.edit().putBoolean("bgnotification", false).commit();
		context.sendBroadcast(push);
		shadowOf(context.getMainLooper()).idle();
		assertEquals(0, Posted().size());
	}

	/** The platform lets an app that targets an SDK below 21 start a service by its action alone; Robolectric always refuses. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ShadowTargetContextImpl extends ShadowContextImpl {
		/**
		 * Keeps the platform check for apps targeting 21 or later, so only the older-target case
		 * is relaxed.
		 */
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
				super.validateServiceIntent(service);
		}
	}

	@Test
	@Config(shadows = ShadowTargetContextImpl.class)
	public void bootWithASavedLoginStartsCheckNewService() {
		// A saved login string is what boot needs to start the service, and the test also expects
		// it copied into URLParam.LoginStr for later requests.
		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("loginstr", "user=7&key=a").commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(context.getMainLooper()).idle();
		// The service is started by action alone, which is why the ContextImpl shadow is needed
		// here.
		assertEquals("cn.ralrotra.client717571.CheckNewService", shadowOf(context).getNextStartedService().getAction());
		assertEquals("user=7&key=a", URLParam.LoginStr);
	}

	@Test
	public void bootStartsNoServiceWithoutALoginOrWhenItRuns() {
		// With no saved login, boot starts nothing.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(context.getMainLooper()).idle();
		assertNull(shadowOf(context).getNextStartedService());

		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("loginstr", "user=7&key=a").commit();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(context, CheckNewService.class);
		// Reports CheckNewService as already running through the ActivityManager shadow, so the
		// second boot must not start another.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(context.getMainLooper()).idle();
		assertNull(shadowOf(context).getNextStartedService());
	}

	@Test
	public void checkNewServiceRepeatsTheCheckAlarmUntilDestroyed() {
		// The interval setting is a string of milliseconds; 60000 should become the alarm's repeat
		// interval.
		settings.edit().putString("interval", "60000").commit();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ServiceController<CheckNewService> service = Robolectric.buildService(CheckNewService.class).create();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(60000, alarm.getIntervalMs());
		// The alarm's PendingIntent names CheckAlarmReceiver explicitly and tags it with the
		// package name as AppID.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CheckAlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertEquals("cn.ralrotra.client717571", broadcast.getStringExtra("AppID"));
		// Destroying the service should cancel the alarm, leaving none scheduled.
		service.destroy();
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}

	/** Runs CheckAlarmReceiver on Wi-Fi, as the alarm does, against a copy of the sample news. */
	void Check(String AppID) throws Exception {
		// Reports a connected Wi-Fi network with background data on, as the alarm-driven check
		// sees it.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		shadowOf(cm).setBackgroundDataSetting(true);
		context.sendBroadcast(new Intent(context, CheckAlarmReceiver.class).putExtra("AppID", AppID));
		// Settle waits for any app thread the receiver starts and runs what that thread posts to
		// the main looper.
		Jobs.Settle();
	}

	File News() throws Exception {
		File news = folder.newFile("news.txt");
		// newFile already created an empty file, so the copy must replace it.
		Files.copy(new File(Jobs.DATA, "news.txt").toPath(), news.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return news;
	}

	@Test
	public void checkAlarmReceiverPostsTheNewestNewsAndStoresItsID() throws Exception {
		News();
		HttpServer server = Jobs.Serve(folder.getRoot());
		try {
			Hours("0", "23");
			// With 2 as the last seen ID the sample news holds newer items; the newest is expected
			// posted and its ID 5 stored.
			settings.edit().putString("lastID", "2").commit();
			Check("cn.ralrotra.client717571");
			Notification posted = shadowOf(nm).getNotification(CheckAlarmReceiver.NOTIFY_ID);
			assertEquals("Summer sale starts today", Opens(posted).getStringExtra("NewContent"));
			assertEquals("5", settings.getString("lastID", ""));

			// Clearing the notifications lets the next checks prove they post nothing: lastID is
			// already 5, and another.app's AppID should be ignored.
			nm.cancelAll();
			Check("cn.ralrotra.client717571");
			Check("another.app");
			assertEquals(0, Posted().size());
			assertEquals("5", settings.getString("lastID", ""));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aLaterNotificationOpensAlarmAlertWithItsOwnMessage() throws Exception {
		File news = News();
		HttpServer server = Jobs.Serve(folder.getRoot());
		try {
			Hours("0", "23");
			Check("cn.ralrotra.client717571");
			// Appends one newer line to the copy the server reads, so the second check finds news
			// the first didn't.
			Files.write(news.toPath(), "6|1|104|Late night opening\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
			Check("cn.ralrotra.client717571");
			// Both checks post under NOTIFY_ID; the notification must open with the later message,
			// not the first one's.
			Notification posted = shadowOf(nm).getNotification(CheckAlarmReceiver.NOTIFY_ID);
			assertEquals("Late night opening", Opens(posted).getStringExtra("NewContent"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void newsWithoutAnIDIsStillPostedAndKeepsTheStoredID() throws Exception {
		// A one-off server that answers every path with the same NewCheck reply, whose NewLastID
		// is empty.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "{\"Status\":true,\"NewCount\":1,\"NewLastID\":\"\",\"NewContent\":\"Pushed news\"}".getBytes("UTF-8");
				// The length passed is the body's byte count, so the reply goes out with a fixed
				// Content-Length.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			// PointAt only rewrites apiurl; the server was already started above.
			Jobs.PointAt(server);
			settings.edit().putString("lastID", "5").commit();
			Hours("0", "23");
			Check("cn.ralrotra.client717571");
			assertEquals("Pushed news", Opens(shadowOf(nm).getNotification(CheckAlarmReceiver.NOTIFY_ID)).getStringExtra("NewContent"));
			// An empty NewLastID must not overwrite the stored 5.
			assertEquals("5", settings.getString("lastID", ""));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void alarmAlertShowsTheMessageAndItsButtonClosesIt() {
		// Builds AlarmAlert straight from an intent, as a notification tap would, without any
		// broadcast.
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, new Intent(context, AlarmAlert.class).putExtra("NewContent", "Pushed news")).setup().get();
		assertEquals("Pushed news", ((TextView) alert.findViewById(R.id.alarmtext)).getText().toString());
		alert.findViewById(R.id.alarmclose).performClick();
		assertTrue(alert.isFinishing());
	}
}
