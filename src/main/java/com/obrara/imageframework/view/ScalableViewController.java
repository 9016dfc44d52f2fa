/*
 * Keeps one zoom and pan state that several views can share and read as a Matrix: a scale held
 * between 1 and 4 and a translation. Touch events come in through onTouchEvent. Two-finger pinches
 * reach scaleBy through the ScaleGestureDetector, and one-finger drags reach translate only while
 * zoomed in. Every change rebuilds the matrix in update and then calls each update listener. The
 * scale listener is called only when the scale may have changed.
 */
package com.obrara.imageframework.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 여러 뷰가 함께 쓰는 확대/이동 상태. 두 손가락으로 확대하고 한 손가락으로 옮긴다 (1..4배).
 * 바뀌면 갱신 리스너와 확대 리스너에 알린다.
 */
public class ScalableViewController {
    public interface OnScaleChangedListener {
        void onScaleChanged();
    }

    public interface OnUpdateListener {
        void onUpdate();
    }

    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private final List<OnUpdateListener> updateListeners = new ArrayList<OnUpdateListener>();
    private OnScaleChangedListener scaleListener;
    private float scale = 1f;
    private float translateX;
    private float translateY;
    /**
     * Last pointer position; a one-finger drag measures its step from here.
     */
    private float lastX;
    private float lastY;

    public ScalableViewController(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scaleBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setOnInvalidateListener(OnScaleChangedListener listener) {
        scaleListener = listener;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        // A listener added twice is kept once, so it is not called twice per update.
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getScale() {
        return scale;
    }

    /** 화면 좌표를 확대 전 좌표로 */
    public float[] mapToContent(float x, float y) {
        // Inverts the scale-then-translate matrix. For example, with scale 2 and translation
        // (-100, -50), screen point (300, 150) maps to (200, 100).
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    public void scaleBy(float factor, float focusX, float focusY) {
        // The clamped scale decides the factor f that is really applied. Shifting the translation
        // by f keeps the focus point fixed on screen. Example: scale 3, factor 2, focus 100,
        // translateX 0 gives next = 4 and f = 4/3, so translateX becomes -33.3. Content x 33.3 was
        // at 100 and stays at 100.
        float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        float f = next / scale;
        scale = next;
        translateX = focusX - (focusX - translateX) * f;
        translateY = focusY - (focusY - translateY) * f;
        // At 1x the translation is reset to zero, so the content snaps back to its unzoomed place.
        if (scale <= MIN_SCALE) {
            translateX = 0;
            translateY = 0;
        }
        update(true);
    }

    public void translate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
        update(false);
    }

    public void reset() {
        scale = 1f;
        translateX = 0;
        translateY = 0;
        update(true);
    }

    private void update(boolean scaleChanged) {
        // Screen position = content × scale + translate, which is the same mapping that scaleBy
        // and mapToContent assume.
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        for (OnUpdateListener l : updateListeners) {
            l.onUpdate();
        }
        if (scaleChanged && scaleListener != null) {
            scaleListener.onScaleChanged();
        }
    }

    /** 확대/이동 제스처를 처리하면 true. 누르기 시작도 받아야 뒤에 오는 두 손가락 확대를 받는다 */
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // When the first pointer lifts, the finger left behind is index 1 in this event.
            // Re-reading its position stops the view from jumping as a pinch turns into a drag.
            int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > MIN_SCALE) {
            translate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
        }
        // Returning true on ACTION_DOWN keeps the following events coming, which a pinch starting
        // from one finger needs.
        return action == MotionEvent.ACTION_DOWN || detector.isInProgress() || scale > MIN_SCALE;
    }
}
