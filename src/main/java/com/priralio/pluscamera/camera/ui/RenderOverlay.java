/*
 * Keeps an ordered list of renderers and gives each one the overlay's full bounds, both when it is
 * added after the first layout and whenever the overlay is laid out again. On each draw, the
 * visible renderers paint in the order they were added. Renderers ask for redraws through update,
 * which does nothing until addRenderer attaches them.
 */
package com.priralio.pluscamera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent view over the preview on which the focus and zoom renderers draw.
 */
public class RenderOverlay extends View {

    /**
     * Something drawn on the overlay, laid out over the whole overlay.
     */
    public abstract static class Renderer {
        /**
         * Set by addRenderer; while it is null, update does nothing.
         */
        protected RenderOverlay mOverlay;
        protected int mLeft, mTop, mRight, mBottom;
        private boolean mVisible = true;

        public void setVisible(boolean visible) {
            mVisible = visible;
            update();
        }

        public boolean isVisible() {
            return mVisible;
        }

        public int getWidth() {
            return mRight - mLeft;
        }

        public int getHeight() {
            return mBottom - mTop;
        }

        public void layout(int l, int t, int r, int b) {
            mLeft = l;
            mTop = t;
            mRight = r;
            mBottom = b;
        }

        protected void update() {
            if (mOverlay != null) {
                // postInvalidate lets update be called from threads other than the UI thread.
                mOverlay.postInvalidate();
            }
        }

        public abstract void onDraw(Canvas canvas);
    }

    private final List<Renderer> mRenderers = new ArrayList<Renderer>();

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure the overlay's onDraw runs even though the view draws nothing of its own.
        setWillNotDraw(false);
    }

    /**
     * A renderer is added once; adding it again changes nothing.
     */
    public void addRenderer(Renderer renderer) {
        if (mRenderers.contains(renderer)) return;
        mRenderers.add(renderer);
        renderer.mOverlay = this;
        // Before the first layout the width is 0; the renderer then gets its bounds in onLayout.
        if (getWidth() > 0) {
            renderer.layout(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Renderer renderer : mRenderers) {
            // Bounds are local to the overlay, so they always start at 0,0 with the overlay's
            // size.
            renderer.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Renderers added later draw on top of earlier ones.
        for (Renderer renderer : mRenderers) {
            if (renderer.isVisible()) {
                renderer.onDraw(canvas);
            }
        }
    }
}
