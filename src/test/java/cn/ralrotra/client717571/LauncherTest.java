/*
 * Checks the launcher against a local HTTP server with the sample data: a good reply opens
 * ContentActivityGroup with the home tabs and closes the launcher, and an unreachable server just
 * closes it.
 */
package cn.ralrotra.client717571;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import cn.ralrotra.client717571.api.Model;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	@Config(shadows = Jobs.ShadowSdkSandboxActivityAuthority.class)
	public void opensTheHomeTabsInContentActivityGroup() throws Exception {
		// Serve also writes the server's address into the apiurl setting, which APIURL prefers
		// over the resource address.
		HttpServer server = Jobs.Serve(Jobs.DATA);
		try {
			main launcher = Robolectric.buildActivity(main.class).setup().get();
			// Settle waits for the launcher's worker thread and its posted start before the
			// started intent is read.
			Jobs.Settle();
			Intent next = shadowOf(launcher).getNextStartedActivity();
			assertEquals(ContentActivityGroup.class.getName(), next.getComponent().getClassName());
			Model.ZIDInfo home = (Model.ZIDInfo) next.getSerializableExtra("zidinfo");
			assertEquals(3, home.ActionItems.size());
			assertEquals("Shops", home.ActionItems.get(1).ActionName);
			assertTrue(launcher.isFinishing());
			ContentActivityGroup group = Robolectric.buildActivity(ContentActivityGroup.class, next).setup().get();
			Jobs.Settle();
			assertEquals(3, ((GridView) group.findViewById(R.id.TopBar)).getAdapter().getCount());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void finishesAndOpensNothingWhenTheServerIsDown() throws Exception {
		// Stopping the server at once leaves apiurl pointing at a closed port, so the fetch fails.
		Jobs.Serve(Jobs.DATA).stop(0);
		main launcher = Robolectric.buildActivity(main.class).setup().get();
		Jobs.Settle();
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}
}
