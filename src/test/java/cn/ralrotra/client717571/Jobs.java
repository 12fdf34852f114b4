package cn.ralrotra.client717571;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Map;

/** Test helpers: the API stand-in for one test, and a wait for the app's worker threads. */
class Jobs {
	/** LocalActivityManager reaches this on SDK 35; it needs a system service that Robolectric lacks. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * Resolved against the working directory of the test run.
	 */
	static final File DATA = new File("stubs/server/data");

	/** Starts the API stand-in on a free loopback port and points the app at it. */
	static HttpServer Serve(File data) throws Exception {
		// Port 0 lets the system choose a free port, which PointAt reads back.
		return PointAt(ApiServer.Start(0, data));
	}

	/** Points the app's apiurl setting at a server on the loopback address. */
	static HttpServer PointAt(HttpServer server) {
		// commit rather than apply, so the setting is stored before the app reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("cn.ralrotra.client717571_preferences", Context.MODE_PRIVATE).edit()
				.putString("apiurl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
		return server;
	}

	/** The API stand-in with the sample data, for the length of one test. */
	static class SampleServer extends ExternalResource {
		HttpServer server;

		@Override
		protected void before() throws Throwable {
			server = Serve(DATA);
		}

		@Override
		protected void after() {
			server.stop(0);
		}
	}

	/** Runs the main looper and joins the app's worker threads until neither has work left. */
	static void Settle() throws InterruptedException {
		// Repeats until a full pass finds no queued main-looper task and no app thread still
		// running.
		boolean busy = true;
		while (busy) {
			// Posted work can queue more work, so isIdle is checked again after idling.
			shadowOf(Looper.getMainLooper()).idle();
			busy = !shadowOf(Looper.getMainLooper()).isIdle();
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				// A thread that has only just started shows no frames yet; only the JVM's daemons stay without.
				if (thread.getKey() != Thread.currentThread() && !thread.getKey().isDaemon() && thread.getValue().length == 0)
					busy = true;
				for (StackTraceElement frame : thread.getValue()) {
					if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("cn.ralrotra.client717571.")) {
						// Waits up to 10 s for an app thread, such as an image download. It then
						// loops again, since that thread may have posted to the main looper.
						thread.getKey().join(10000);
						busy = true;
						break;
					}
				}
			}
		}
	}

	static boolean SameImage(Drawable drawable, int resId) {
		Drawable expected = RuntimeEnvironment.getApplication().getResources().getDrawable(resId);
		// Compares pixels, not instances. Both drawables must be BitmapDrawables, or the cast
		// throws.
		return ((BitmapDrawable) drawable).getBitmap().sameAs(((BitmapDrawable) expected).getBitmap());
	}
}
