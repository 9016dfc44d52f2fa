/*
 * A SurfaceView whose drawing can be switched on and off and whose measured size follows a camera
 * preview size. Drawing starts off. startDraw turns it on, and stopDraw turns it off unless
 * setPreventStopDraw was called first, which cancels exactly one stop. onMeasure either uses the
 * preview size as is, on devices DeviceUtils flags, or scales it to cover the screen.
 */
package com.priralio.pluscamera.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.DisplayUtils;

public class VideoSurfaceView extends SurfaceView {

    private boolean onDraw = false;
    private boolean preventStopDraw = false;
    /**
     * The screen size is read once in the constructor and not updated afterwards.
     */
    private float mDisplayWidth;
    private float mDisplayHeight;
    /**
     * Defaults used by onMeasure until setPreviewSize is called.
     */
    private float mPreviewWidth = 720f;
    private float mPreviewHeight = 1280f;

    public VideoSurfaceView(Context context) {
        super(context);
        mDisplayWidth = DisplayUtils.getScreenWidth(context);
        mDisplayHeight = DisplayUtils.getScreenHeight(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisplayWidth = DisplayUtils.getScreenWidth(context);
        mDisplayHeight = DisplayUtils.getScreenHeight(context);
    }

    public void setPreventStopDraw() {
        this.preventStopDraw = true;
    }

    /**
     * The parameter order is height, then width.
     */
    protected void setPreviewSize(float height, float width) {
        this.mPreviewWidth = width;
        this.mPreviewHeight = height;
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child drawing is skipped until startDraw sets the flag.
        if (onDraw) {
            super.dispatchDraw(canvas);
        }
    }

    public void stopDraw() {
        if (!preventStopDraw) {
            onDraw = false;
            invalidate();
        }
        // The flag is cleared on every call, so one setPreventStopDraw skips only the next
        // stopDraw.
        preventStopDraw = false;
    }

    public void startDraw() {
        if (!onDraw) {
            onDraw = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (DeviceUtils.isFixedPreviewSize()) {
            // The preview size is truncated to int and used unscaled, even if it differs from the
            // screen.
            setMeasuredDimension((int) mPreviewWidth, (int) mPreviewHeight);
        } else {
            float left = 0;
            float top = 0;

            float scaleX = mDisplayWidth / mPreviewWidth;
            float scaleY = mDisplayHeight / mPreviewHeight;

            // The larger scale makes the view cover the screen in both directions, cropping one
            // side. For example, a 1080x2340 screen and a 720x1280 preview give scaleX 1.5 and
            // scaleY 1.828125. That makes the view 1316x2340, which is wider than the screen.
            float scale = Math.max(scaleX, scaleY);

            int width = (int) (mPreviewWidth * scale);
            int height = (int) (mPreviewHeight * scale);

            if (width > mDisplayWidth) {
                left = (width - mDisplayWidth) * -0.5f;
            }

            if (height > mDisplayHeight) {
                top = (height - mDisplayHeight) * -0.5f;
            }
            setMeasuredDimension(width, height);
        }
    }
}
