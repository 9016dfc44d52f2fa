/*
 * Builds stories from JSON, loads them into a Visualizer and samples the centre pixel of rendered
 * 64 × 36 frames at chosen times. The samples check an enter effect, an overlay transition, a JSON
 * round trip, a layered scene, a sliding enter transition, and image, video and collection scenes.
 */
package com.obrara.multimedia.canvas;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.obrara.multimedia.util.ImageSize;
import com.obrara.precondition.FileCheckException;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerTest {

	private static final ImageSize SIZE = new ImageSize(64, 36);

	/**
	 * Builds an image text scene with no lines. The extra text is spliced in after the lines
	 * array, so it must start with a comma.
	 */
	private static String textScene(int color, int duration, String extra) {
		return "{\"type\":\"image_text_scene\",\"duration\":" + duration + ",\"background_color\":" + color + ",\"lines\":[]" + extra + "}";
	}

	private static int pixel(Visualizer visualizer, int time) {
		return visualizer.renderFrame(SIZE, time).getPixel(32, 18);
	}

	/**
	 * Compares blue, green and red, the bytes at shifts 0, 8 and 16, each within 2, and ignores
	 * alpha. A failure shows the actual colour in hex.
	 */
	private static void assertColor(int expected, int actual) {
		for (int shift = 0; shift <= 16; shift += 8) {
			assertTrue(Integer.toHexString(actual), Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) <= 2);
		}
	}

	@Test
	public void framesShowEnterEffectThenTransitionIntoTheNextScene() throws Exception {
		String project = "{\"version\":\"1.0.0\",\"regions\":{\"type\":\"region\",\"surface\":\"nHD\",\"scenes\":["
				+ textScene(0xFFFF0000, 1000, ",\"effects\":[{\"type\":\"enterEffect\",\"duration\":500}]") + ","
				+ textScene(0xFF0000FF, 2000, ",\"transition\":{\"type\":\"transition\",\"kind\":\"OVERLAY\",\"duration\":1000}") + "]}}";
		Visualizer visualizer = new Visualizer();
		visualizer.load(new JSONObject(project));
		// 1000 + 2000 = 3000, so the overlay transition runs inside the second scene's time and
		// adds nothing to the total.
		assertEquals(3000, visualizer.getDuration());

		assertColor(0x000000, pixel(visualizer, 0));
		// The enter effect fades in from black over 500 ms, so red is at half (0x80) at 250 ms and
		// full at 900 ms.
		assertColor(0x800000, pixel(visualizer, 250));
		assertColor(0xFF0000, pixel(visualizer, 900));
		// The transition spans 1000 to 2000 ms, so at 1500 ms red and blue each show at about
		// half.
		assertColor(0x80007F, pixel(visualizer, 1500));
		assertColor(0x0000FF, pixel(visualizer, 2500));

		// A stored story plays the same after it is read back.
		Visualizer copy = new Visualizer();
		copy.load(visualizer.toJsonObject());
		assertEquals(3000, copy.getDuration());
		assertColor(0x80007F, pixel(copy, 1500));

		// A layer of a multi-layer scene, clear but for its fading enter colour, fades as a whole scene does.
		Visualizer layered = new Visualizer();
		layered.load(new JSONObject("{\"version\":\"1.0.0\",\"regions\":{\"type\":\"region\",\"scenes\":[{\"type\":\"multi_layer_scene\",\"duration\":1000,"
				+ "\"layers\":[{\"viewport\":[0,0,1,1],\"scene\":" + textScene(0, 1000, ",\"effects\":[{\"type\":\"enterEffect\",\"duration\":500,\"color\":16777215}]") + "}]}]}}"));
		// 16777215 is 0xFFFFFF. Halfway through its 500 ms enter effect the white shows at half
		// strength, 0x808080.
		assertColor(0x808080, pixel(layered, 250));
	}

	@Test
	public void enterTransitionSlidesTheNextSceneInFromTheRight() throws Exception {
		PixelCanvas red = new PixelCanvas(SIZE, false);
		red.fill(0xFFFF0000);
		PixelCanvas blue = new PixelCanvas(SIZE, false);
		blue.fill(0xFF0000FF);
		EnterTransition enter = new EnterTransition();
		enter.getBuilder().setRegions(java.util.Collections.singletonList(
				new EnterTransition.Region(com.obrara.multimedia.canvas.data.Viewport.FULL_VIEWPORT, EnterTransition.Type.ONE_WAY_LEFT)));
		PixelCanvas out = new PixelCanvas(SIZE, false);
		// At progress 0.5 with ONE_WAY_LEFT, x = 10 still shows the outgoing red and x = 50 shows
		// the incoming blue.
		enter.draw(out, red, blue, 0.5f);
		assertColor(0xFF0000, out.getPixel(10, 18));
		assertColor(0x0000FF, out.getPixel(50, 18));
	}

	@Test
	public void imageFileAndVideoFramesAreDrawnFromTheirSources() throws Exception {
		File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
		File photo = new File(dir, "green.png");
		Bitmap green = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
		green.eraseColor(0xFF00FF00);
		FileOutputStream out = new FileOutputStream(photo);
		green.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File video = new File(dir, "clip.mp4");
		// An empty file is enough for the file check. The frames come from the shadow retriever,
		// keyed by time in microseconds.
		video.createNewFile();
		Bitmap first = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
		first.eraseColor(0xFF0000FF);
		Bitmap later = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
		later.eraseColor(0xFFFFFF00);
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, first);
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, first);
		// 1000000 µs is one second into the clip.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, later);

		String project = "{\"version\":\"1.0.0\",\"regions\":{\"type\":\"region\",\"scenes\":["
				+ "{\"type\":\"image_file_scene\",\"duration\":1000,\"source\":{\"type\":\"file_image_source\",\"resource_type\":\"FILE\",\"file_path\":\""
				+ photo.getPath() + "\"}},"
				+ "{\"type\":\"video_file_scene\",\"duration\":2000,\"file_path\":\"" + video.getPath() + "\",\"start_position\":0,\"end_position\":2000},"
				+ "{\"type\":\"collection_scene\",\"duration\":2000,\"collectable_scenes\":[2],\"transitions\":[],\"order\":\"CIRCULAR_LIST\"}]}}";
		Visualizer visualizer = new Visualizer();
		visualizer.load(new JSONObject(project));
		// The image scene covers 0 to 1000 ms, so 500 ms shows the green photo.
		assertColor(0x00FF00, pixel(visualizer, 500));
		// At 1000 ms the video scene begins and shows its frame at time 0.
		assertColor(0x0000FF, pixel(visualizer, 1000));
		// At 2000 ms the video is one second in and shows the later frame.
		assertColor(0xFFFF00, pixel(visualizer, 2000));
		// The recap after them plays the video again: a second into it, its later frame.
		assertColor(0xFFFF00, pixel(visualizer, 4000));

		try {
			// A video source whose file does not exist is refused in the constructor with
			// FileCheckException.
			new VideoFileSource(new File(dir, "missing.mp4").getPath(), null, Surface.NHD, 0);
			fail();
		} catch (FileCheckException expected) {
		}
	}
}
