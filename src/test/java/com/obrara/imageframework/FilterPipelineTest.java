/*
 * Drives the image filters under Robolectric with native graphics. Shader and blend filters are
 * set up from the app context and checked through their first float uniform. The morphology chain
 * is rebuilt for a new radius, and a filter list loaded from an asset is applied by index. The
 * auto curve adjuster, once locked, puts a curve on the live filter controller. The wrapper, the
 * live controller and the adjuster all come from getInstance, so they are shared across the
 * process and not rebuilt for each test.
 */
package com.obrara.imageframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.obrara.imageframework.analysis.AutoCurveAdjuster;
import com.obrara.imageframework.blend.ColorBurnBlendFilter;
import com.obrara.imageframework.blend.DissolveBlendFilter;
import com.obrara.imageframework.filter.Filter;
import com.obrara.imageframework.filter.FilterManager;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.obrara.imageframework.filter.live.LiveFilterController;
import com.obrara.imageframework.filter.shader.PosterizeFilter;
import com.obrara.imageframework.filter.shader.ShiftVerticalCenterFilter;
import com.obrara.imageframework.morphology.DilationFilter;
import com.obrara.imageframework.morphology.MorphologyChainFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Blend and shader filters, the morphology chain, the filter list and the auto curve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterPipelineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void blendFiltersLoadTheirShadersAndKeepTheMix() {
        new ColorBurnBlendFilter().init(context);
        DissolveBlendFilter dissolve = new DissolveBlendFilter();
        dissolve.init(context);
        // Robolectric's GL answers location 0, which is not -1, so init sets the default mix.
        assertEquals(0.5f, dissolve.getFloatUniform(0), 0f);
        dissolve.setMixturePercent(0.8f);
        assertEquals(0.8f, dissolve.getFloatUniform(0), 0f);
        // The filter draws through Robolectric's GL into a new bitmap of the source's size.
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // A null third argument is accepted. The result is checked only for being a new bitmap
        // with the source's height of 3.
        Bitmap drawn = dissolve.apply(context, source, null);
        assertNotSame(source, drawn);
        assertEquals(3, drawn.getHeight());
    }

    /**
     * Loading a fragment shader whose name has no source must throw IllegalArgumentException. The
     * anonymous subclass replaces init, so only that bad load runs.
     */
    @Test(expected = IllegalArgumentException.class)
    public void missingShaderIsRefused() {
        new PosterizeFilter() {
            @Override
            public void init(Context c) {
                loadFragmentShader(c, "no_such_fragment");
            }
        }.init(context);
    }

    @Test
    public void shaderFilterSettingsReachTheUniform() {
        PosterizeFilter posterize = new PosterizeFilter();
        posterize.init(context);
        // Right after init the first uniform already holds 10, so init alone sets the default.
        assertEquals(10f, posterize.getFloatUniform(0), 0f);
        ShiftVerticalCenterFilter shift = new ShiftVerticalCenterFilter();
        shift.init(context);
        shift.setScale(1.0f);
        // A scale of 1.0 yields 0.2 in the uniform, so setScale derives the value rather than
        // passing the scale through. The tolerance allows for float rounding.
        assertEquals(0.2f, shift.getFloatUniform(0), 1e-6f);
        assertEquals("A/F4", posterize.getFilterInfo().name);
    }

    @Test
    public void morphologyChainRebuildsOnEachRadius() {
        MorphologyChainFilter chain = new MorphologyChainFilter();
        chain.setRadius(context, 2);
        // After both calls two filters remain, so the chain built for radius 2 is not kept
        // alongside the new one.
        chain.setRadius(context, 5);
        assertEquals(2, chain.getFilters().size());
        assertTrue(chain.getTerminalFilter() instanceof DilationFilter);
        assertEquals(1, chain.getFilters().get(0).getTargets().size());
        // The head filter feeds exactly one target, the very object returned as the terminal
        // dilation filter.
        assertSame(chain.getTerminalFilter(), chain.getFilters().get(0).getTargets().get(0));
    }

    @Test
    public void assetFilterBrightensThroughItsCurve() throws Exception {
        FilterManagerWrapper wrapper = FilterManagerWrapper.getInstance(context);
        assertTrue(wrapper.setFilterAsset("defaultFilter.json"));
        Bitmap gray = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.rgb(128, 128, 128));
        Bitmap bright = wrapper.applyFilterImage(gray, 2);
        // Mid-gray 128 comes out at 160 in red through the curve of the filter at index 2.
        assertEquals(160, Color.red(bright.getPixel(0, 0)));
        // An index with no filter behind it yields null instead of throwing.
        assertEquals(null, wrapper.applyFilterImage(gray, 9999));
    }

    @Test
    public void lockedAutoCurveAppliesTheFairCurveToTheLiveFilter() {
        LiveFilterController live = LiveFilterController.getInstance(context, true);
        AutoCurveAdjuster adjuster = AutoCurveAdjuster.getInstance(context);
        adjuster.setFilterController(live);
        adjuster.setViews(new ImageView(context), null);
        adjuster.setLocked(true);
        // Idling the main looper runs anything that setLocked posted, so the live filter is in
        // place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Filter filter = live.getFilterData();
        assertNotNull(filter);
        assertEquals("Soft", filter.mArtFilter.mFilterName);
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(Color.rgb(160, 0, 255));
        FilterManager.applyCurves(pixel, filter);
        // Red 160 maps to 180 while blue 255 stays at 255.
        assertEquals(180, Color.red(pixel.getPixel(0, 0)));
        assertEquals(255, Color.blue(pixel.getPixel(0, 0)));
    }
}
