/*
 * Turns solid-colour JPEGs into burst-shot frames through the process-wide frame cache and checks
 * that each frame is square, with the picture fitted on black. It then reverses the frame order
 * and writes an animated GIF. The JDK's ImageIO reads the GIF back to count and sample its frames.
 */
package com.obrara.imageframework.burstshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Burst-shot frames made from pictures, reordered, and written as an animated GIF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a w × h JPEG of one colour at quality 95 into the cache directory and returns its
     * absolute path for loadFrames.
     */
    private String picture(String name, int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void picturesBecomeSquareFramesAndAGif() throws Exception {
        FrameCache cache = FrameCache.getInstance(context);
        // The cache is the process's one; earlier screens may have left frames in it.
        cache.clear();
        // With the cache emptied and a null path, saveGif answers null.
        assertNull(cache.saveGif(null));
        cache.loadFrames(Arrays.asList(picture("a.jpg", Color.RED, 200, 100), picture("b.jpg", Color.BLUE, 100, 200)));
        assertEquals(2, cache.getFrameCount());
        Bitmap first = cache.getBitmap(0, 480);
        assertEquals(FrameCache.FRAME_SIZE, first.getWidth());
        assertEquals(FrameCache.FRAME_SIZE, first.getHeight());
        // Fitted and centred on black: the top band of a 2:1 picture stays black.
        assertEquals(0, Color.red(first.getPixel(240, 10)) / 16);
        assertEquals(15, Color.red(first.getPixel(240, 240)) / 16);

        ArrayList<String> reversed = cache.getFramePaths();
        java.util.Collections.reverse(reversed);
        // The list from getFramePaths can be reversed and handed to setFrameOrder, which sets the
        // order in which saveGif writes the frames.
        cache.setFrameOrder(reversed);
        File gif = new File(context.getCacheDir(), "out.gif");
        // saveGif returns the path it wrote to.
        assertEquals(gif.getAbsolutePath(), cache.saveGif(gif.getAbsolutePath()));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        ImageInputStream in = ImageIO.createImageInputStream(gif);
        reader.setInput(in);
        assertEquals(2, reader.getNumImages(true));
        // The reversed order puts the blue picture first.
        int rgb = reader.read(0).getRGB(240, 240);
        // In the packed int the low byte is blue and bits 16 to 23 are red. Blue above 200 with
        // red below 60 means the frame is blue.
        assertEquals(true, (rgb & 0xff) > 200 && ((rgb >> 16) & 0xff) < 60);
        in.close();
        cache.clear();
        assertEquals(0, cache.getFrameCount());
        // After clear the path list is empty but not null.
        assertNotNull(cache.getFramePaths());
    }
}
