/*
 * Applies a named effect to a bitmap's pixels. applyNamed handles six fixed names with
 * PixelEffects routines and otherwise looks the name up among a fixed set of shader filters by
 * FilterInfo name; it returns the source unchanged when nothing matches. applyInPlace paints a
 * differing result over the request bitmap, so callers see the result through the bitmap they
 * passed in. The same singleton holds face selection for CosmeticManager and FaceDetectionManager,
 * guarded by its own monitor. process is the asynchronous path and falls back to CosmeticManager's
 * listener when none is set here.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obrara.imageframework.blend.DissolveBlendFilter;
import com.obrara.imageframework.filter.gl.BaseFilter;
import com.obrara.imageframework.filter.shader.MaskFilter;
import com.obrara.imageframework.filter.shader.PosterizeFilter;
import com.obrara.imageframework.filter.shader.ShiftTopFilter;
import com.obrara.imageframework.filter.shader.ShiftVerticalCenterFilter;
import com.obrara.imageframework.morphology.DilationFilter;
import com.obrara.imageframework.morphology.ErosionFilter;
import com.obrara.imageframework.morphology.MorphologyChainFilter;
import com.obrara.imageframework.morphology.RgbDilationFilter;
import com.obrara.imageframework.morphology.RgbErosionFilter;
import com.obrara.imageframework.morphology.RgbOpeningFilter;
import com.obrara.imageframework.util.task.TaskExecutor;

/**
 * 이름으로 고른 효과를 Bitmap에 적용한다. 결과는 요청의 Bitmap에 그대로 덮어쓴다 (변경 가능한
 * Bitmap이어야 함). 처리는 작업 스레드에서 하고 그 스레드에서 리스너를 부른다.
 * GL 셰이더 필터는 FilterInfo 이름으로, 나머지 ("Gaussian blur", "Median2", "Big eye",
 * "Directional shift", "Soft", "Color temperature")는 픽셀 연산으로 처리한다.
 */
public class CosmeticProcessor {
    /**
     * Through CosmeticListener it inherits both default callbacks, so implementers override only
     * the ones they need.
     */
    public interface ProcessListener extends CosmeticManager.CosmeticListener {
    }

    public interface OnFilterListener extends ProcessListener {
    }

    public static class FilterRequest {
        public final String name;
        public final Bitmap bitmap;
        public final float[] params;
        public final Object tag;

        public FilterRequest(String name, Bitmap bitmap, float[] params, Object tag) {
            this.name = name;
            this.bitmap = bitmap;
            // Null params become an empty array, so applyNamed uses its defaults.
            this.params = params == null ? new float[0] : params;
            this.tag = tag;
        }
    }

    private static CosmeticProcessor instance;
    private final Context context;
    /**
     * Package-visible so CosmeticManager.applyFilter can fall back to it.
     */
    volatile CosmeticManager.CosmeticListener listener;
    private FaceInfo faceInfo;
    private FaceInfo[] faces;
    /**
     * Position of faceInfo in faces; it is reset to 0 whenever a new array is set.
     */
    private int selectedIndex;

    private CosmeticProcessor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CosmeticProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new CosmeticProcessor(context);
        }
        return instance;
    }

    public void setProcessListener(CosmeticManager.CosmeticListener listener) {
        this.listener = listener;
    }

    public synchronized FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public synchronized void setFaceInfo(FaceInfo face) {
        faceInfo = face;
        if (faces != null) {
            for (int i = 0; i < faces.length; i++) {
                // Uses an identity comparison: a face not in the array leaves selectedIndex
                // unchanged, and a face listed twice selects the last position.
                if (faces[i] == face) {
                    selectedIndex = i;
                }
            }
        }
    }

    public synchronized FaceInfo[] getFaces() {
        return faces;
    }

    public synchronized void setFaces(FaceInfo[] faces) {
        this.faces = faces;
        // faceInfo itself is left as it was; only the index moves to 0.
        selectedIndex = 0;
    }

    public synchronized int getSelectedIndex() {
        return selectedIndex;
    }

    /** 비동기 처리. 끝나면 지금 리스너 (없으면 CosmeticManager의 리스너)의 onFilterApplied(요청 Bitmap, tag) */
    public void process(final FilterRequest request) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                applyInPlace(request);
                // The listener is read once, so a concurrent setProcessListener cannot change it
                // between the null check and the call.
                CosmeticManager.CosmeticListener l = listener != null ? listener
                        : CosmeticManager.getInstance(context).listener;
                if (l != null) {
                    l.onFilterApplied(request.bitmap, request.tag);
                }
            }
        });
    }

    /** 요청 Bitmap에 효과를 바로 적용 */
    public void applyInPlace(FilterRequest request) {
        Bitmap result = applyNamed(request.name, request.bitmap, request.params);
        // Nothing is written when the effect returned the request bitmap itself (for example an
        // unknown name) or when that bitmap is immutable; in those cases it keeps its current
        // pixels.
        if (result != null && result != request.bitmap && request.bitmap.isMutable()) {
            Canvas canvas = new Canvas(request.bitmap);
            // Clearing first means transparent result pixels end up transparent rather than
            // blended over the old pixels.
            canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(result, 0, 0, new Paint());
        }
    }

    /** name 효과를 적용한 Bitmap (source와 같은 크기). 모르는 이름이면 source를 그대로 반환 */
    public Bitmap applyNamed(String name, Bitmap source, float[] params) {
        // Missing params make the first value 1.
        float p0 = params != null && params.length > 0 ? params[0] : 1f;
        if ("Gaussian blur".equals(name)) {
            return PixelEffects.gaussianBlur(source, p0);
        } else if ("Median2".equals(name)) {
            return PixelEffects.median(source, Math.max(1, Math.round(p0)));
        } else if ("Big eye".equals(name)) {
            return PixelEffects.bulge(source, p0);
        } else if ("Directional shift".equals(name)) {
            // {세기, x, y}: 영역의 0..10 틀에서 끌어오는 쪽 (5, 5는 그대로)
            float px = params != null && params.length > 2 ? params[1] : 5;
            float py = params != null && params.length > 2 ? params[2] : 5;
            return PixelEffects.directionalShift(source, p0, px, py);
        } else if ("Soft".equals(name)) {
            float blur = p0;
            // The second value defaults to 20 when only one is given.
            float strength = params != null && params.length > 1 ? params[1] : 20;
            return PixelEffects.soft(source, blur, strength);
        } else if ("Color temperature".equals(name)) {
            return PixelEffects.colorTemperature(source, p0);
        }
        final BaseFilter filter = findShaderFilter(name);
        if (filter == null) {
            return source;
        }
        // Copied into a final local so the anonymous Runnable can read it.
        final float value = p0;
        return filter.apply(context, source, new Runnable() {
            @Override
            public void run() {
                configure(filter, value);
            }
        });
    }

    private BaseFilter findShaderFilter(String name) {
        // New instances are made on each call, so settings from configure never carry over between
        // requests.
        BaseFilter[] filters = {new PosterizeFilter(), new ShiftTopFilter(), new ShiftVerticalCenterFilter(),
                new MaskFilter(), new DissolveBlendFilter(), new DilationFilter(), new ErosionFilter(),
                new RgbDilationFilter(), new RgbErosionFilter(), new MorphologyChainFilter(), new RgbOpeningFilter()};
        for (BaseFilter f : filters) {
            // The first filter whose name matches is used.
            if (f.getFilterInfo().name.equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** 첫 조절값을 필터에 넣는다 */
    private void configure(BaseFilter filter, float value) {
        // Radius and level values are rounded to the nearest int, e.g. 2.6 becomes 3; filters not
        // listed here, such as MaskFilter, get no value from configure.
        if (filter instanceof PosterizeFilter) {
            ((PosterizeFilter) filter).setColorLevels(Math.round(value));
        } else if (filter instanceof ShiftTopFilter) {
            ((ShiftTopFilter) filter).setScale(value);
        } else if (filter instanceof ShiftVerticalCenterFilter) {
            ((ShiftVerticalCenterFilter) filter).setScale(value);
        } else if (filter instanceof DissolveBlendFilter) {
            ((DissolveBlendFilter) filter).setMixturePercent(value);
        } else if (filter instanceof DilationFilter) {
            ((DilationFilter) filter).setRadius(context, Math.round(value));
        } else if (filter instanceof ErosionFilter) {
            ((ErosionFilter) filter).setRadius(context, Math.round(value));
        } else if (filter instanceof RgbDilationFilter) {
            ((RgbDilationFilter) filter).setRadius(context, Math.round(value));
        } else if (filter instanceof RgbErosionFilter) {
            ((RgbErosionFilter) filter).setRadius(context, Math.round(value));
        } else if (filter instanceof MorphologyChainFilter) {
            ((MorphologyChainFilter) filter).setRadius(context, Math.round(value));
        } else if (filter instanceof RgbOpeningFilter) {
            ((RgbOpeningFilter) filter).setRadius(context, Math.round(value));
        }
    }
}
