package com.priralio.pluscamera.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.priralio.pluscamera.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Banner images load from their web address into the view, once, and a missing one shows the placeholder. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private static List<Boolean> load(ImageLoader loader, String url, ImageView view) throws InterruptedException {
		final List<Boolean> results = new ArrayList<Boolean>();
		loader.displayImage(url, url, view, R.drawable.bg_img_2, new ImageLoader.LoadCallback() {
			@Override
			public void onLoaded(boolean success) {
				results.add(success);
			}
		});
		for (int i = 0; i < 300 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results;
	}

	@Test
	public void webImageLoadsIntoTheViewAndIsThenServedFromMemory() throws Exception {
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/bg_img_1.png"));
		final int[] hits = new int[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/banner.png");
			hits[0]++;
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) {
				exchange.getResponseBody().write(png);
			}
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			assertEquals(Boolean.TRUE, load(loader, base + "/banner.png", view).get(0));
			assertTrue(view.getDrawable() instanceof BitmapDrawable);

			ImageView again = new ImageView(RuntimeEnvironment.getApplication());
			assertEquals(Boolean.TRUE, load(loader, base + "/banner.png", again).get(0));
			assertEquals(1, hits[0]);

			ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
			assertEquals(Boolean.FALSE, load(loader, base + "/gone.png", missing).get(0));
			assertEquals(R.drawable.bg_img_2, shadowOf(missing.getDrawable()).getCreatedFromResId());
		} finally {
			server.stop(0);
		}
	}
}
