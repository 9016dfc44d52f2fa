/*
 * Plays a single red 200 ms scene through the shared preview manager's timer. Position callbacks
 * are counted, and a latch waits for the finish callback. The test then checks the elapsed time,
 * the final position and the frame drawn into the view, and that release locks the status.
 */
package com.obrara.multimedia.preview;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewManagerTest {

	/**
	 * -65536 is 0xFFFF0000, the opaque red that is read back from the view.
	 */
	private static final String PROJECT = "{\"version\":\"1.0.0\",\"regions\":{\"type\":\"region\",\"scenes\":["
			+ "{\"type\":\"image_text_scene\",\"duration\":200,\"background_color\":-65536,\"lines\":[]}]}}";

	@Test
	public void timerPlaysTheStoryFrameByFrameToItsEnd() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PreviewManager preview = PreviewManager.getInstance(context);
		final AtomicInteger moves = new AtomicInteger();
		final CountDownLatch finished = new CountDownLatch(1);
		PreviewSurfaceView view = new PreviewSurfaceView(context);
		preview.attachSurfaceView(view, new PreviewManager.StateListener() {
			@Override
			public void onPositionChanged() {
				moves.incrementAndGet();
			}

			@Override
			public void onPlaybackFinished() {
				finished.countDown();
			}
		}, null);
		preview.load(PROJECT);
		assertFalse(preview.getStatus().isLocked());
		long start = System.nanoTime();
		preview.getPlaybackController().play();

		// await blocks this thread until onPlaybackFinished counts the latch down, for up to 10
		// seconds.
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// 200 ms at a frame every 33 ms: seven frames, the last one at the end.
		assertTrue(System.nanoTime() - start >= 6 * PreviewManager.FRAME_INTERVAL * 1000000L);
		assertEquals(7, moves.get());
		assertEquals(200, preview.getVisualizer().getPosition());
		assertFalse(preview.getVisualizer().isPlaying());
		assertEquals(0xFFFF0000, view.getFrame().getPixel(10, 10));

		preview.release();
		assertTrue(preview.getStatus().isLocked());
	}
}
