/*
 * Checks that images fetched from a DevServer, which is started once for the class over the stubs
 * data folder, end up in ImageViews. Loads finish off the main thread, and their results reach
 * views only when queued main-thread work runs, so waitFor polls a condition while sleeping and
 * idling the main looper. One test goes through the event list screen; the other drives
 * ImageLoader directly to check a memory hit and the placeholder shown on failure.
 */
package com.priralio.pluscamera.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.settings.eventlist.EventListActivity;
import com.priralio.pluscamera.util.PreferenceUtil;

import devserver.DevServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Banner images load from the app's server (the stand-in on this machine) into their views. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private static DevServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Uploads go to a new temporary directory each run, so nothing written in one run is seen
		// by the next.
		server = new DevServer(new File("stubs/devserver/data"), Files.createTempDirectory("uploads").toFile()).start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 3000 rounds of 10 ms, about 30 seconds; the assert after the loop turns running
		// out of rounds into a failure.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Idling runs what was posted to the main looper in the meantime, so results handed to
			// the main thread can reach the view or the callback.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void eventListShowsTheBannerImage() throws Exception {
		// Both preferences are written before setup() runs the screen's lifecycle, so anything
		// read during it already sees this server's URL.
		PreferenceUtil.setServerType(0);
		PreferenceUtil.setDevApiUrl(server.url());
		EventListActivity screen = Robolectric.buildActivity(EventListActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.setting_eventlist_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// A null convertView makes the adapter build a fresh row for position 0.
		ImageView banner = list.getAdapter().getView(0, null, list).findViewById(R.id.eventlist_row_imageview_banner);
		waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() > 0);
	}

	@Test
	public void aLoadedImageComesFromMemoryAndAMissingOneShowsThePlaceholder() throws Exception {
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		final List<Boolean> results = new ArrayList<Boolean>();
		// Each callback appends its result, so the list's size counts finished loads and index 2
		// holds the third one.
		ImageLoader.LoadCallback callback = results::add;
		String url = server.url() + "/banner/spring.png";
		loader.displayImage(url, url, new ImageView(RuntimeEnvironment.getApplication()), 0, callback);
		waitFor(() -> results.size() == 1);
		// Served from memory: shown and told at once, before any thread runs.
		ImageView again = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(url, url, again, 0, callback);
		// There is no waitFor here: the count is already 2, so the callback ran inside
		// displayImage itself.
		assertEquals(2, results.size());
		assertTrue(again.getDrawable() instanceof BitmapDrawable);

		ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(server.url() + "/banner/gone.png", "gone", missing, R.drawable.bg_img_2, callback);
		waitFor(() -> results.size() == 3);
		assertEquals(Boolean.FALSE, results.get(2));
		assertEquals(R.drawable.bg_img_2, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}
}
