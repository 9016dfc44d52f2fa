/*
 * Drives an ImageView in matrix mode from touch events. A base matrix fits the drawable into the
 * view, and a supplementary matrix holds the user's zoom and pan; the drawn matrix is always the
 * base followed by the supplementary one. Pinch, double tap and drag change only the supplementary
 * matrix. applyMatrix then pulls that matrix back within bounds, pushes the result to the view and
 * reports the new picture rectangle. update must run once both the drawable and the view size are
 * known, because it recomputes the fit and drops any zoom.
 */
package com.priralio.pluscamera.ui.gallery2.libs.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handling of a PhotoView: the picture is fitted to the view, pinched between 1x and 3x,
 * dragged while zoomed, and a double tap toggles 2x. A single tap reports where on the picture it
 * fell, as fractions of its width and height.
 */
public class PhotoTapHandler extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final ImageView view;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Fit of the drawable into the padded view; only update rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan on top of the fit. An X scale of 1 means the picture is at its fitted
     * size, and getScale reads that value.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so every call overwrites the rectangle it returned before; a
     * caller that keeps the rectangle must copy it.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for Matrix.getValues in getScale.
     */
    private final float[] values = new float[9];

    private OnPhotoTapListener photoTapListener;
    private OnMatrixChangedListener matrixListener;
    private boolean zoomable = true;
    private boolean doubleTapDisabled = false;

    public PhotoTapHandler(ImageView view) {
        this.view = view;
        // The MATRIX scale type is needed for setImageMatrix to take effect; ImageView ignores the
        // matrix under other scale types.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        gestureDetector = new GestureDetector(view.getContext(), this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixListener = listener;
    }

    /**
     * Turning zoom off also returns the picture to its fitted size.
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            suppMatrix.reset();
        }
        applyMatrix();
    }

    public void setDoubleTapDisabled(boolean disabled) {
        doubleTapDisabled = disabled;
    }

    /**
     * Fits the drawable into the view, centred, and drops any zoom.
     */
    public void update() {
        Drawable d = view.getDrawable();
        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, an empty drawable or a view not yet measured, the base stays identity
        // and the picture keeps its own size until a later call fits it.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            // CENTER scales by the smaller of the two ratios and centres the rest. For example, a
            // 4000x3000 picture in a 1080x1500 view scales by 0.27 to 1080x810 and is shifted down
            // 345.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    public RectF getDisplayRect() {
        Drawable d = view.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's own bounds through the current drawn matrix, giving where the
        // picture sits in view coordinates.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // Zoom is uniform, so the X scale alone gives the zoom relative to the fit.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps a zoomed picture covering the view: it may not be dragged past its edges, and a
     * picture smaller than the view stays centred.
     */
    private void checkBounds() {
        // The drawn matrix is rebuilt here because the caller has just changed the supplementary
        // one.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float dx = 0, dy = 0;
        int width = view.getWidth();
        int height = view.getHeight();
        // Each axis is handled on its own. A picture no wider than the view is centred: with width
        // 1080 and a picture 800 wide at left 50, dx is 90 and left becomes 140. A wider picture
        // is pulled back only when a gap shows: left 20 gives dx -20, and right 1000 gives dx 80.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        // The correction goes into the supplementary matrix, so later gestures start from the
        // corrected position.
        suppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        // checkBounds leaves the drawn matrix one translation behind, so the matrix is rebuilt
        // after the check.
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        view.setImageMatrix(drawMatrix);
        RectF rect = getDisplayRect();
        if (matrixListener != null && rect != null) {
            matrixListener.onMatrixChanged(rect);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable, events are left unconsumed and pass on.
        if (view.getDrawable() == null) {
            return false;
        }
        // When zoom is off, the scale detector gets no events at all, in addition to onScaleBegin
        // refusing.
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The rectangle is read at tap time, so it reflects the current zoom, and taps outside the
        // picture are dropped. Example: with rect left 140 and width 800, a tap at x 540 gives
        // (540 - 140) / 800 = 0.5.
        RectF rect = getDisplayRect();
        if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
            photoTapListener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!zoomable || doubleTapDisabled) {
            return false;
        }
        // Any zoom above the fit resets to the fit. At the fit, the picture zooms 2x around the
        // tap point, and the bounds check may then shift it.
        if (getScale() > 1.0f) {
            suppMatrix.reset();
        } else {
            suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
        }
        applyMatrix();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Dragging is ignored during a pinch and at the fitted scale. The distances are the
        // previous position minus the current one, so they are negated to make the picture follow
        // the finger.
        if (!scaleDetector.isInProgress() && getScale() > 1.0f) {
            suppMatrix.postTranslate(-distanceX, -distanceY);
            applyMatrix();
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Clamps the resulting scale to the range 1 to 3. At 2.5, a factor of 1.5 becomes 1.2,
        // ending at 3; at 1.2, a factor of 0.5 becomes about 0.833, ending at 1.
        if (scale * factor > MAX_SCALE) {
            factor = MAX_SCALE / scale;
        } else if (scale * factor < 1.0f) {
            factor = 1.0f / scale;
        }
        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        applyMatrix();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false here makes the detector skip onScale for this gesture.
        return zoomable;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
