/*
 * Applies a live filter to camera preview frames and hands the resulting bitmaps to a
 * CameraFilterView. There is one shared instance. onPreviewFrame drops a frame while an earlier
 * one is still in process, then runs process either on the caller's thread or on TaskExecutor.
 * process converts NV21 to RGBA through RsYuv. For the two morphology filter names it runs
 * Dilation or Erosion in place on that allocation, then copies the result into a bitmap, applies
 * the tone curves, and mirrors or rotates it. filter and processing are volatile because the
 * preview thread and the worker both touch them.
 */
package com.obrara.imageframework.filter.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v8.renderscript.RenderScript;
import android.widget.ImageView;

import com.obrara.imageframework.filter.Filter;
import com.obrara.imageframework.filter.FilterManager;
import com.obrara.imageframework.filter.live.imageprocessing.Dilation;
import com.obrara.imageframework.filter.live.imageprocessing.Erosion;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.obrara.imageframework.view.CameraFilterView;

/**
 * 카메라 미리보기에 실시간 필터를 입혀 {@link CameraFilterView}에 보여준다.
 * 프레임은 RenderScript로 RGBA로 바꾸고, 아트 필터가 "Dilation" 또는 "Erosion"이면 그 커널을,
 * 이어서 톤 커브를 적용한다. 처리 중에 온 프레임은 버린다.
 */
public class LiveFilterController {
    public static final String DILATION = "Dilation";
    public static final String EROSION = "Erosion";

    private static LiveFilterController instance;

    private final Context context;
    private final RenderScript rs;
    private final RsYuv yuv;
    private CameraFilterView view;
    private volatile Filter filter;
    private boolean renderScriptMainThread;
    private int displayOrientation;
    private volatile boolean processing;
    private Dilation dilation;
    private Erosion erosion;
    private int kernelWidth;
    private int kernelHeight;

    private LiveFilterController(Context context, boolean renderScriptMainThread) {
        // Because the instance lives on as a static, it keeps the application context when one
        // exists rather than the caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.renderScriptMainThread = renderScriptMainThread;
        rs = RenderScript.create(this.context);
        yuv = new RsYuv(rs);
    }

    /** renderScriptMainThread: 프레임 처리를 부른 스레드에서 할지 (처음 만들 때만 쓴다) */
    public static synchronized LiveFilterController getInstance(Context context, boolean renderScriptMainThread) {
        if (instance == null) {
            instance = new LiveFilterController(context, renderScriptMainThread);
        }
        return instance;
    }

    public void setIsRenderScriptMainThread(boolean value) {
        renderScriptMainThread = value;
    }

    public void setDisplayOrientation(int degrees) {
        displayOrientation = degrees;
    }

    public void setupView(CameraFilterView view) {
        this.view = view;
    }

    public void setFilterData(Filter filter) {
        this.filter = filter;
        if (view != null) {
            // A null filter hides the view, and any other filter shows it.
            view.setVisibility(filter == null ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
        }
    }

    public Filter getFilterData() {
        return filter;
    }

    /** 자동 톤 보정 결과를 실시간 필터로 쓴다. overlay가 있으면 다시 그린다 */
    public void applyFilter(Context context, ImageView overlay, Filter filter) {
        setFilterData(filter);
        if (overlay != null) {
            overlay.invalidate();
        }
    }

    /** 미리보기 NV21 프레임. 필터가 없거나 보여줄 뷰가 없으면 아무것도 하지 않는다 */
    public void onPreviewFrame(final int width, final int height, final byte[] data, final int cameraId) {
        // The volatile filter is read once, so a whole frame uses one filter even if setFilterData
        // replaces it while the frame is being worked on.
        final Filter current = filter;
        if (current == null || view == null || data == null || processing) {
            return;
        }
        // Set before the work is handed off. Frames that arrive until the finally below clears it
        // are dropped and never queued.
        processing = true;
        Runnable work = new Runnable() {
            @Override
            public void run() {
                try {
                    view.setFrame(process(width, height, data, cameraId, current));
                } finally {
                    // Clearing this in finally means an exception inside process does not leave
                    // every later frame being dropped.
                    processing = false;
                }
            }
        };
        if (renderScriptMainThread) {
            // When inline, the conversion and setFrame run on whichever thread delivered the
            // preview frame.
            work.run();
        } else {
            TaskExecutor.getInstance().execute(work);
        }
    }

    /** 한 프레임 처리 결과 (전면 카메라는 좌우 반전한 뒤 화면 방향으로 돌린다) */
    Bitmap process(int width, int height, byte[] data, int cameraId, Filter current) {
        yuv.reset(width, height);
        yuv.execute(data);
        String art = current.mArtFilter.mFilterName;
        // A filter with no art parameters gets the single value 1.
        float[] params = current.mArtFilter.mParams.isEmpty() ? new float[] {1} : current.mArtFilter.getParams();
        if (DILATION.equals(art) || EROSION.equals(art)) {
            // Both kernels are rebuilt together, and only when the frame size differs from the
            // last one, so a steady preview size reuses them.
            if (kernelWidth != width || kernelHeight != height) {
                dilation = new Dilation(rs, width, height);
                erosion = new Erosion(rs, width, height);
                kernelWidth = width;
                kernelHeight = height;
            }
            if (DILATION.equals(art)) {
                dilation.setValues(params);
                // The same allocation is passed as source and destination, so the result replaces
                // the converted frame that is copied into the bitmap below.
                dilation.excute(yuv.getOutput(), yuv.getOutput());
            } else {
                erosion.setValues(params);
                erosion.excute(yuv.getOutput(), yuv.getOutput());
            }
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        yuv.getOutput().copyTo(frame);
        FilterManager.applyCurves(frame, current);
        Matrix m = new Matrix();
        // Camera id 1 is mirrored horizontally before the rotation is applied.
        if (cameraId == 1) {
            m.postScale(-1, 1);
        }
        m.postRotate(displayOrientation);
        // With a back camera and orientation 0 the matrix stays identity and the unrotated bitmap
        // is returned. With orientation 90 a new width-height-swapped bitmap is made from the
        // filtered one.
        return m.isIdentity() ? frame : Bitmap.createBitmap(frame, 0, 0, width, height, m, true);
    }
}
