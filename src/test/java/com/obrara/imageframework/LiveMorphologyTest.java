/*
 * Feeds synthetic 8 × 8 NV21 preview frames into the shared live filter controller, which draws
 * them into a camera view. The view's frame is read back to check the erosion kernel and the case
 * with no filter set.
 */
package com.obrara.imageframework;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.obrara.imageframework.filter.Filter;
import com.obrara.imageframework.filter.live.LiveFilterController;
import com.obrara.imageframework.view.CameraFilterView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Camera preview frames through the live filter's RenderScript erosion kernel; dilation: CameraLiveFilterTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveMorphologyTest {
    private static final int W = 8;
    private static final int H = 8;
    private final Context context = RuntimeEnvironment.getApplication();

    /** NV21 frame of luma `background` with one pixel of luma `spot` at (4, 4); neutral chroma. */
    private static byte[] frame(int background, int spot) {
        // NV21 holds W*H luma bytes followed by W*H/2 interleaved chroma bytes: 64 + 32 = 96 bytes
        // here.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, 0, W * H, (byte) background);
        // Chroma 128 is the zero point of both colour channels, so the frame converts to gray.
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        // Index 4 * 8 + 4 = 36 is row 4, column 4.
        nv21[4 * W + 4] = (byte) spot;
        return nv21;
    }

    private Bitmap run(String art, int radius, byte[] nv21) {
        LiveFilterController live = LiveFilterController.getInstance(context, true);
        live.setIsRenderScriptMainThread(true);
        live.setDisplayOrientation(0);
        CameraFilterView view = new CameraFilterView(context);
        live.setupView(view);
        Filter filter = new Filter();
        filter.mArtFilter.mFilterName = art;
        // The radius goes in as the art filter's first string parameter.
        filter.mArtFilter.mParams.add(String.valueOf(radius));
        live.setFilterData(filter);
        live.onPreviewFrame(W, H, nv21, 0);
        return view.getFrame();
    }

    @Test
    public void erosionSpreadsADarkPixelOverItsRadius() {
        Bitmap out = run("Erosion", 1, frame(235, 16));
        // (3, 5) is one diagonal step from the dark spot, inside radius 1, so it takes the spot's
        // black. (2, 4) is two columns away and keeps the background, whose luma of 235 reads back
        // as 254.
        assertEquals(0, Color.red(out.getPixel(3, 5)));
        assertEquals(254, Color.red(out.getPixel(2, 4)));
    }

    @Test
    public void noFilterLeavesTheViewEmpty() {
        LiveFilterController live = LiveFilterController.getInstance(context, true);
        CameraFilterView view = new CameraFilterView(context);
        live.setupView(view);
        // With no filter data set, a preview frame leaves the view without any bitmap.
        live.setFilterData(null);
        live.onPreviewFrame(W, H, frame(16, 235), 0);
        assertEquals(null, view.getFrame());
    }
}
