/*
 * Shows the latest frame passed to setFrame, scaled to cover the whole view with its aspect kept
 * and the overflow cut evenly on both sides. Frames may arrive from any thread, while drawing
 * happens in onDraw.
 */
package com.obrara.imageframework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 필터를 입힌 카메라 미리보기 프레임을 화면 가득 (비율 유지, 잘라서) 그린다
 */
public class CameraFilterView extends View {
    /**
     * Marked volatile so that a frame written by another thread is seen by onDraw.
     */
    private volatile Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public CameraFilterView(Context context) {
        super(context);
    }

    public CameraFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 어느 스레드에서든 불러도 된다 */
    public void setFrame(Bitmap bitmap) {
        frame = bitmap;
        postInvalidate();
    }

    public Bitmap getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read once into a local, so one frame is used for the whole draw even if setFrame runs
        // meanwhile.
        Bitmap b = frame;
        if (b == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The larger ratio makes the frame cover the view: a 640 x 480 frame in a 1080 x 1920 view
        // scales by max(1.6875, 4) = 4 to 2560 x 1920 and is shifted left by 740.
        float scale = Math.max((float) getWidth() / b.getWidth(), (float) getHeight() / b.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - b.getWidth() * scale) / 2, (getHeight() - b.getHeight() * scale) / 2);
        canvas.drawBitmap(b, matrix, paint);
    }
}
