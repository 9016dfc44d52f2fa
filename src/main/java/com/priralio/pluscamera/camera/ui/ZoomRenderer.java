/*
 * Maps a pinch onto a zoom index from 0 to mMaxZoom by tracking a circle radius between mMinCircle
 * and half the overlay's shorter side. onScaleBegin sets the radius from the current index and
 * shows the renderer. onScale scales the radius by the gesture factor and reports each new index
 * to the listener, and onScaleEnd hides the renderer. setZoom and setZoomValue keep the index and
 * the shown ratio in step with the camera, and onDraw draws only while a pinch lasts.
 */
package com.priralio.pluscamera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

import com.priralio.pluscamera.camera.Util;

/**
 * Turns a pinch into zoom steps and, while the pinch lasts, draws a circle that grows with the
 * zoom and the zoom ratio inside it.
 */
public class ZoomRenderer extends RenderOverlay.Renderer
        implements ScaleGestureDetector.OnScaleGestureListener {

    public interface OnZoomChangedListener {
        void onZoomStart();

        void onZoomEnd();

        void onZoomValueChanged(int index);
    }

    /**
     * Until setZoomMax gives a positive value, circleFor returns the smallest circle.
     */
    private int mMaxZoom;
    private int mZoom;
    private int mZoomValue;
    private float mCircleSize;
    private final float mMinCircle;
    private boolean mPinching;
    private OnZoomChangedListener mListener;
    private final Paint mPaint;
    private final Paint mTextPaint;

    public ZoomRenderer(Context ctx) {
        mMinCircle = Util.dpToPixel(40);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Util.dpToPixel(2));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(Util.dpToPixel(20));
        setVisible(false);
    }

    public void setZoomMax(int zoomMaxIndex) {
        mMaxZoom = zoomMaxIndex;
    }

    public void setZoom(int index) {
        mZoom = index;
        update();
    }

    /**
     * The zoom ratio in hundredths, 100 being no zoom.
     */
    public void setZoomValue(int value) {
        mZoomValue = value;
        update();
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        mListener = listener;
    }

    private float maxCircle() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float circleFor(int zoom) {
        if (mMaxZoom <= 0) return mMinCircle;
        // Linear in the index: with mMinCircle 100, maxCircle 500 and mMaxZoom 30, index 15 gives
        // 100 + 400 * 15 / 30 = 300.
        return mMinCircle + (maxCircle() - mMinCircle) * zoom / mMaxZoom;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float circle = mCircleSize * detector.getScaleFactor();
        // Clamped so that pinching past either end holds the circle at the smallest or largest
        // radius.
        circle = Math.max(mMinCircle, Math.min(maxCircle(), circle));
        mCircleSize = circle;
        float range = maxCircle() - mMinCircle;
        // Inverse of circleFor: with the same numbers, radius 300 gives round(30 * 200 / 400) =
        // 15. A range of 0 or less happens when the overlay is smaller than the minimum circle,
        // and then gives index 0.
        int zoom = range <= 0 ? 0 : Math.round(mMaxZoom * (circle - mMinCircle) / range);
        // Only a changed index is reported, so motion within one step sends nothing. Without a
        // listener, mZoom is not changed either.
        if (mListener != null && zoom != mZoom) {
            mZoom = zoom;
            mListener.onZoomValueChanged(zoom);
        }
        update();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mPinching = true;
        // The pinch starts from the radius of the current index, so zooming goes on from the
        // present zoom.
        mCircleSize = circleFor(mZoom);
        setVisible(true);
        if (mListener != null) {
            mListener.onZoomStart();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mPinching = false;
        setVisible(false);
        if (mListener != null) {
            mListener.onZoomEnd();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mPinching) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, mMinCircle, mPaint);
        canvas.drawCircle(cx, cy, mCircleSize, mPaint);
        // The ratio is cut to tenths: 250 becomes "2.5x", and 257 also becomes "2.5x".
        int value = mZoomValue / 10;
        String text = value / 10 + "." + value % 10 + "x";
        // ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the text is vertically centred on cy.
        canvas.drawText(text, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
