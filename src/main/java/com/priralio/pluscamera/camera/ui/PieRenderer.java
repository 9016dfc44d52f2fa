/*
 * Draws one of two bitmaps centred on the last setFocus point, driven by a three-state machine.
 * showStart moves to focusing; showSuccess moves focusing to finishing and schedules mDisappear to
 * return to idle after DISAPPEAR_TIMEOUT. showFail, clear and clearBitmap return to idle at once
 * and cancel that pending callback. showStart, showSuccess, showFail and clear call update to ask
 * the overlay for a redraw, and onDraw picks the bitmap from the state. The bitmaps are decoded in
 * the constructor, recycled by clearBitmap and decoded again by loadBitmap; while they are
 * missing, nothing is drawn and getSize returns 0.
 */
package com.priralio.pluscamera.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.priralio.pluscamera.R;

/**
 * Draws the focus mark where the user tapped: the focusing mark while focusing, the completed
 * mark once the camera has focused, and nothing after a failure or clear.
 */
public class PieRenderer extends RenderOverlay.Renderer implements FocusIndicator {
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_FINISHING = 2;

    private static final long DISAPPEAR_TIMEOUT = 200;

    /**
     * Bound to the main looper, so mDisappear runs on the UI thread, and removeCallbacks can
     * cancel a pending run.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bitmap mFocusBitmap;
    private Bitmap mFocusSuccessBitmap;
    private int mState = STATE_IDLE;
    private int mFocusX;
    private int mFocusY;
    private boolean mPortraitIcon;
    private boolean mBlockFocus;

    /**
     * Posted by showSuccess; it hides the completed mark 200 ms later.
     */
    private final Runnable mDisappear = new Runnable() {
        @Override
        public void run() {
            mState = STATE_IDLE;
            update();
        }
    };

    public PieRenderer(Context context) {
        loadBitmap(context.getResources());
    }

    public void loadBitmap(Resources res) {
        // Only mFocusBitmap is checked, because both bitmaps are set and cleared together.
        if (mFocusBitmap == null) {
            mFocusBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_photo_setting_nor);
            mFocusSuccessBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_photo_setting_focus_complete);
        }
    }

    public void clearBitmap() {
        mHandler.removeCallbacks(mDisappear);
        mState = STATE_IDLE;
        if (mFocusBitmap != null) {
            mFocusBitmap.recycle();
            mFocusBitmap = null;
        }
        if (mFocusSuccessBitmap != null) {
            mFocusSuccessBitmap.recycle();
            mFocusSuccessBitmap = null;
        }
    }

    /**
     * The mark is drawn turned a quarter turn, for a device held sideways.
     */
    public void setPortraitIcon(boolean portrait) {
        mPortraitIcon = portrait;
        update();
    }

    /**
     * While blocked, focus requests show nothing.
     */
    public void setBlockFocus(boolean block) {
        mBlockFocus = block;
        // Blocking also hides any current mark; unblocking draws nothing until the next showStart.
        if (block) {
            clear();
        }
    }

    public void setFocus(int x, int y) {
        mFocusX = x;
        mFocusY = y;
    }

    /**
     * The side of the area around a tap that the focus covers.
     */
    public int getSize() {
        return mFocusBitmap != null ? mFocusBitmap.getWidth() : 0;
    }

    @Override
    public void showStart() {
        if (mBlockFocus) return;
        // Cancels the timer of an earlier success, so it cannot hide the new focusing mark.
        mHandler.removeCallbacks(mDisappear);
        mState = STATE_FOCUSING;
        update();
    }

    @Override
    public void showSuccess(boolean timeout) {
        // A success counts only after showStart, so when idle or finishing it is ignored, and
        // after a blocked showStart nothing shows. The timeout flag is not used.
        if (mState == STATE_FOCUSING) {
            mState = STATE_FINISHING;
            update();
            mHandler.postDelayed(mDisappear, DISAPPEAR_TIMEOUT);
        }
    }

    @Override
    public void showFail(boolean timeout) {
        mHandler.removeCallbacks(mDisappear);
        mState = STATE_IDLE;
        update();
    }

    @Override
    public void clear() {
        mHandler.removeCallbacks(mDisappear);
        mState = STATE_IDLE;
        update();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Focusing gives mFocusBitmap, finishing gives mFocusSuccessBitmap, and idle gives
        // nothing.
        Bitmap bitmap = mState == STATE_FOCUSING ? mFocusBitmap
                : mState == STATE_FINISHING ? mFocusSuccessBitmap : null;
        // Also skips bitmaps recycled by clearBitmap.
        if (bitmap == null || bitmap.isRecycled()) return;
        canvas.save();
        if (mPortraitIcon) {
            // Rotating about the tap point keeps the mark centred there.
            canvas.rotate(-90, mFocusX, mFocusY);
        }
        // Offsets by half the size to centre: a 100-pixel bitmap at (300, 400) is drawn from (250,
        // 350).
        canvas.drawBitmap(bitmap, mFocusX - bitmap.getWidth() / 2f,
                mFocusY - bitmap.getHeight() / 2f, null);
        canvas.restore();
    }
}
