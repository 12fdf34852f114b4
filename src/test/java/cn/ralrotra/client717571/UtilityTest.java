/*
 * Robolectric tests of the Utility helpers, run with the server rule declared below. One test
 * checks that pictures come back at thumbnail, original and bounded sizes, and that an unknown
 * picture throws. The other checks the notice, update and callback replies, including the cases
 * where Status is false.
 */
package cn.ralrotra.client717571;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import cn.ralrotra.client717571.api.Model;
import cn.ralrotra.client717571.api.Utility;
import cn.ralrotra.client717571.api.WebIF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	/**
	 * The Robolectric application context, which every Utility and WebIF call below takes.
	 */
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * A JUnit rule field, so it wraps each test method on a fresh test instance.
	 */
	@Rule
	public Jobs.SampleServer server = new Jobs.SampleServer();

	@Test
	public void picturesComeAsThumbnailsOriginalsAndFiles() throws Exception {
		// A width of 20 from the 40x30 original gives 20x15, so the aspect ratio is kept, as the
		// assertions after it confirm.
		Bitmap thumbnail = Utility.ImageShow(context, "p1", 20);
		assertEquals(20, thumbnail.getWidth());
		assertEquals(15, thumbnail.getHeight());
		Bitmap original = Utility.ImageShow(context, "p1");
		assertEquals(40, original.getWidth());
		assertEquals(30, original.getHeight());
		assertEquals(64, Utility.GetImage(context, "p3", "png").getWidth());
		// Limits of 20 wide and 10 high: the test expects the height limit to be the one that
		// binds.
		Bitmap bounded = WebIF.ImageShow(context, Utility.GetImageShowURL(context, "p2", 20, 10));
		assertEquals(10, bounded.getHeight());
		try {
			// Any exception passes the test; returning normally reaches fail.
			Utility.ImageShow(context, "missing", 20);
			fail("an unknown picture must throw");
		} catch (Exception expected) {
		}
	}

	@Test
	public void notifyUpdateAndNetCallBackReadTheServer() throws Exception {
		Model.NotifyInfo notice = Utility.Notify(context, "1");
		assertTrue(notice.Status.Status);
		assertEquals("3", notice.ID);
		assertEquals("Maintenance on Sunday night", notice.Content);
		// No notice has an ID after 3, so Status is false.
		assertFalse(Utility.Notify(context, "3").Status.Status);

		Model.UpdateInfo update = Utility.Update(context);
		assertTrue(update.Status.Status);
		assertEquals("1.1", update.Version);

		assertEquals("Red picture", Utility.NetCallBack(context, "p1", 1).Des);
		// A flag of 0 keeps Status true but leaves Des empty.
		Model.NetCallBackInfo without = Utility.NetCallBack(context, "p1", 0);
		assertTrue(without.Status.Status);
		assertEquals("", without.Des);
		assertFalse(Utility.NetCallBack(context, "unknown", 1).Status.Status);
	}
}
