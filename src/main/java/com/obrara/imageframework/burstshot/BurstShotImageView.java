/*
 * Plays the frames held by FrameCache as a looping animation, scaled to fit and centred, and can
 * show the one-based frame number in a linked TextView. Work runs through TaskExecutor:
 * InitialLoadTask waits for layout and shows frame 0, and FrameLoopTask, started by startPlayback,
 * steps through frames every FrameCache.frameInterval ms while running is true, wrapping at the
 * cache's count. Both tasks set currentBitmap and shownIndex off the UI thread and call
 * postInvalidate, and onDraw reads them. drawMatrix caches the fit transform until a configuration
 * change or refresh clears it. stopPlayback ends the loop by clearing running; release also drops
 * the bitmap and runs on detach.
 */
package com.obrara.imageframework.burstshot;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obrara.imageframework.util.task.AnimationController;
import com.obrara.imageframework.util.task.TaskExecutor;

public class BurstShotImageView extends View {
    private TextView counterView;
    private Bitmap currentBitmap;
    /**
     * Index the loop moves to next; startAsyncLoad resets it to 0.
     */
    private int currentIndex = 0;
    private int shownIndex = 0;
    /**
     * Written by the caller and read by the loop thread, so volatile lets a stop be seen by the
     * running loop.
     */
    private volatile boolean running = false;
    /**
     * Built lazily in onDraw from the bitmap and view sizes; null means rebuild on the next draw.
     */
    private Matrix drawMatrix;

    public BurstShotImageView(Context context) {
        super(context);
    }

    public BurstShotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BurstShotImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The view's size can change with the new configuration, so the fit must be recomputed.
        drawMatrix = null;
    }

    public void setCounterView(TextView view) {
        counterView = view;
    }

    public void startAsyncLoad() {
        currentIndex = 0;

        TaskExecutor.getInstance().execute(new InitialLoadTask());
    }

    public void release() {
        stopPlayback();
        currentBitmap = null;
    }

    public void pauseAnimation() {
        stopPlayback();
    }

    public void resumeAnimation() {
        // Skips starting while a loop is running, so two tasks never advance currentIndex
        // together.
        if (!running) {
            startPlayback();
        }
    }

    /** Reloads from the first frame after the frames changed. */
    public void refresh() {
        drawMatrix = null;
        startAsyncLoad();
    }

    public void stopPlayback() {
        running = false;
    }

    public void startPlayback() {
        // Set before the task is queued so the loop finds it true on entry.
        running = true;

        TaskExecutor.getInstance().execute(new FrameLoopTask());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentBitmap != null) {
            // Sized from the bitmap drawn at this moment; later frames reuse this matrix until it
            // is cleared.
            if (drawMatrix == null) {
                RectF srcRect = new RectF();
                RectF dstRect = new RectF();

                srcRect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
                dstRect.set(0, 0, getWidth(), getHeight());

                drawMatrix = new Matrix();
                // Example: a 400x300 bitmap in an 800x800 view scales by 2 to 800x600 and shifts
                // 100 px down to centre.
                drawMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
            }

            canvas.drawBitmap(currentBitmap, drawMatrix, null);
            if (counterView != null) {
                // shownIndex is the zero-based index of currentBitmap; the counter shows it one-based.
                counterView.setText(String.valueOf(shownIndex + 1));
            }
        }
    }

    private class InitialLoadTask extends AnimationController {

        public InitialLoadTask() {
            super(null);
        }

        @Override
        public void run() {
            boolean viewValid = false;
            // Wait until the view has been laid out in at least one dimension
            while (!viewValid) {
                // Spins without sleeping until width or height is non-zero.
                if (getWidth() != 0 || getHeight() != 0) {
                    viewValid = true;
                }
            }

            // Frames are requested at the view's longer side.
            currentBitmap = FrameCache.getInstance(getContext().getApplicationContext())
                            .getBitmap(0, Math.max(getWidth(), getHeight()));
            shownIndex = 0;
            postInvalidate();
        }
    }

    private class FrameLoopTask extends AnimationController {
        private long lastFrameTime = 0;

        public FrameLoopTask() {
            super(-1);
        }

        @Override
        public void run() {
            int currentBitmapIndex = -1;

            // Each pass loads the bitmap if the index changed, then advances once the interval has
            // passed; lastFrameTime starts at 0, so the first advance is immediate.
            while (running) {
                if (getWidth() == 0 || getHeight() == 0) {
                    continue;
                }

                // Wraps here as well, before loading, in case the cache count dropped below
                // currentIndex.
                if (currentIndex >= FrameCache.getInstance(getContext().getApplicationContext()).getCount()) {
                    currentIndex = 0;
                }

                if (currentBitmapIndex != currentIndex) {
                    currentBitmapIndex = currentIndex;

                    {
                        currentBitmap = FrameCache.getInstance(getContext().getApplicationContext())
                                        .getBitmap(currentBitmapIndex, Math.max(getWidth(), getHeight()));
                        shownIndex = currentBitmapIndex;
                    }
                }

                // Example: with an interval of 100 ms, a pass 40 ms after the last step loops
                // again without advancing.
                if (lastFrameTime != 0
                                && System.currentTimeMillis() - lastFrameTime < FrameCache.frameInterval) {
                    continue;
                }

                // Advancing and redrawing shows the frame loaded earlier; with 3 frames the index
                // runs 0, 1, 2, 0.
                currentIndex++;

                if (currentIndex >= FrameCache.getInstance(getContext().getApplicationContext()).getCount()) {
                    currentIndex = 0;
                }

                lastFrameTime = System.currentTimeMillis();
                postInvalidate();
            }
        }
    }
}
