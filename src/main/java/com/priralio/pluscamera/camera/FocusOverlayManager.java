/*
 * Turns a tap on the preview into focus and metering areas in driver coordinates and drives the
 * focus ring through the listener and the PieRenderer. onSingleTapUp builds the areas with the
 * inverse of setMatrix's mapping, asks the listener to apply focus parameters, then starts auto
 * focus, which sets the state to focusing. onAutoFocus records success or fail and, outside touch
 * mode, schedules RESET_TOUCH_FOCUS on the given looper. That message, a new tap or cancelFocus
 * clears the areas and returns the state to idle.
 */
package com.priralio.pluscamera.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priralio.pluscamera.camera.ui.PieRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tap to focus: turns a tap on the preview into focus and metering areas, asks the module to
 * focus there, and shows the focus state with the focus renderer. A tapped area is dropped again
 * RESET_TOUCH_FOCUS_DELAY after focusing ends, unless touch mode takes a picture from it.
 *
 * States: idle, focusing, then success or fail until the area is reset.
 */
public class FocusOverlayManager {
    private static final int RESET_TOUCH_FOCUS = 0;
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAIL = 4;

    public interface Listener {
        public void autoFocus();

        public void cancelAutoFocus();

        public boolean capture();

        public void setFocusParameters();
    }

    /**
     * Holds one of the STATE_ values. getFocusState exposes it to the module.
     */
    private int mState = STATE_IDLE;
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    private boolean mMirror;
    private boolean mTouchMode;
    private int mDisplayOrientation;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Inverse mapping from preview view pixels to driver coordinates, rebuilt by setMatrix.
     */
    private final Matrix mMatrix = new Matrix();
    private List<Area> mFocusArea;
    private List<Area> mMeteringArea;
    private String mFocusMode;
    private String mOverrideFocusMode;
    private final String[] mDefaultFocusModes;
    private Parameters mParameters;
    private final ComboPreferences mPreferences;
    private final Handler mHandler;
    private final Listener mListener;
    private PieRenderer mPieRenderer;

    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RESET_TOUCH_FOCUS) {
                cancelAutoFocus();
            }
        }
    }

    public FocusOverlayManager(ComboPreferences preferences, String[] defaultFocusModes,
            Parameters parameters, Listener listener, boolean mirror, Looper looper) {
        // The handler is bound to the caller's looper, so the delayed reset runs cancelAutoFocus
        // on that thread.
        mHandler = new MainHandler(looper);
        mPreferences = preferences;
        mDefaultFocusModes = defaultFocusModes;
        // The matrix is not built yet, because setMirror's call to setMatrix returns early while
        // the preview size is still zero.
        setParameters(parameters);
        mListener = listener;
        setMirror(mirror);
    }

    public void setFocusRenderer(PieRenderer renderer) {
        mPieRenderer = renderer;
    }

    public void setParameters(Parameters parameters) {
        // The parameters may be null while the camera is still opening.
        if (parameters == null) return;
        mParameters = parameters;
        mFocusAreaSupported = Util.isFocusAreaSupported(parameters);
        mMeteringAreaSupported = Util.isMeteringAreaSupported(parameters);
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        // The matrix is rebuilt only when the size actually changes.
        if (mPreviewWidth != previewWidth || mPreviewHeight != previewHeight) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            setMatrix();
        }
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        setMatrix();
    }

    public void setCameraId(int cameraId) {
        // cameraId indexes the CameraInfo array, so it must be below the camera count. A front
        // camera mirrors the preview.
        setMirror(CameraHolder.instance().getCameraInfo()[cameraId].facing
                == CameraInfo.CAMERA_FACING_FRONT);
    }

    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        setMatrix();
    }

    /**
     * In touch mode a focused tap goes on to a capture, so its area is kept until the capture
     * resets it.
     */
    public void setTouchMode(boolean touchMode) {
        mTouchMode = touchMode;
    }

    /**
     * Maps preview view coordinates to the driver's -1000..1000 area coordinates.
     */
    private void setMatrix() {
        // There is nothing to map until the preview size is known.
        if (mPreviewWidth == 0 || mPreviewHeight == 0) return;
        Matrix matrix = new Matrix();
        matrix.setScale(mMirror ? -1 : 1, 1);
        matrix.postRotate(mDisplayOrientation);
        // Example: with a 1000x800 preview, no mirror and orientation 0, driver (0,0) maps to view
        // (500,400) and driver (1000,1000) to view (1000,800). mMatrix holds the inverse, from
        // view to driver.
        matrix.postScale(mPreviewWidth / 2000f, mPreviewHeight / 2000f);
        matrix.postTranslate(mPreviewWidth / 2f, mPreviewHeight / 2f);
        matrix.invert(mMatrix);
    }

    private boolean isInitialized() {
        return mParameters != null && mPreviewWidth > 0 && mPreviewHeight > 0;
    }

    public void onPreviewStarted() {
        mState = STATE_IDLE;
    }

    public void onPreviewStopped() {
        mState = STATE_IDLE;
        resetTouchFocus();
        updateFocusUI();
    }

    public void onCameraReleased() {
        onPreviewStopped();
    }

    public void onAutoFocus(boolean focused, boolean shutterButtonPressed) {
        // Late callbacks that arrive after a cancel or reset find the state idle and are ignored.
        if (mState != STATE_FOCUSING) return;
        mState = focused ? STATE_SUCCESS : STATE_FAIL;
        updateFocusUI();
        // A tapped area is dropped a while later; the whole-frame focus stays as it is.
        if (mFocusArea != null && !mTouchMode) {
            mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
        }
    }

    public void onAutoFocusMoving(boolean moving) {
        // The moving ring is shown only while no tap focus is running or showing its result.
        if (mPieRenderer == null || mState != STATE_IDLE) return;
        // Continuous focus is shown only while no tapped area is set.
        if (mFocusArea != null) return;
        if (moving) {
            mPieRenderer.showStart();
        } else {
            mPieRenderer.showSuccess(true);
        }
    }

    public void onSingleTapUp(int x, int y) {
        if (!isInitialized()) return;
        // A new tap replaces the area that is being or has been focused.
        if (mFocusArea != null && mState != STATE_IDLE) {
            // Cancelling clears the old areas and the ring before the new ones are built.
            cancelAutoFocus();
        }
        // Example: with no renderer size and a 1000x800 preview, the size is 800/4 = 200. The
        // focus area is then 200 and the metering area 1.5 times that, 300.
        int size = mPieRenderer != null && mPieRenderer.getSize() > 0
                ? mPieRenderer.getSize() : Math.min(mPreviewWidth, mPreviewHeight) / 4;
        if (mFocusAreaSupported) {
            mFocusArea = new ArrayList<Area>();
            mFocusArea.add(new Area(calculateTapArea(size, 1f, x, y), 1));
        }
        if (mMeteringAreaSupported) {
            mMeteringArea = new ArrayList<Area>();
            mMeteringArea.add(new Area(calculateTapArea(size, 1.5f, x, y), 1));
        }
        if (mPieRenderer != null) {
            mPieRenderer.setFocus(x, y);
        }

        // The areas are set first, so getFocusAreas and getMeteringAreas already return the new
        // ones when the listener applies parameters, before focusing starts.
        mListener.setFocusParameters();
        if (mFocusAreaSupported) {
            autoFocus();
        } else {
            // Metering only: the mark is shown for a while.
            updateFocusUI();
            // Removing the old message first means repeated taps keep only the latest delay.
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
            mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
        }
    }

    private void autoFocus() {
        // The listener is asked to focus before the state becomes focusing. A pending reset is
        // dropped so it can't cancel this focus.
        mListener.autoFocus();
        mState = STATE_FOCUSING;
        updateFocusUI();
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    private void cancelAutoFocus() {
        // The areas are cleared before the listener cancels, and the state ends idle whatever it
        // was before.
        resetTouchFocus();
        mListener.cancelAutoFocus();
        mState = STATE_IDLE;
        updateFocusUI();
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    public void cancelFocus() {
        cancelAutoFocus();
    }

    public void removeMessages() {
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    public void overrideFocusMode(String focusMode) {
        mOverrideFocusMode = focusMode;
    }

    public String getFocusMode() {
        if (mOverrideFocusMode != null) return mOverrideFocusMode;
        // Without parameters nothing is known about what the camera supports, so auto is assumed.
        if (mParameters == null) return Parameters.FOCUS_MODE_AUTO;
        // The computed mode is also kept in mFocusMode.
        mFocusMode = getFocusMode(mParameters);
        return mFocusMode;
    }

    /**
     * Auto focus while a tapped area is set; otherwise the stored focus mode, or the first
     * default mode that these parameters support, falling back to auto or the current mode.
     */
    public String getFocusMode(Parameters parameters) {
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        // Auto focus is forced only when focus areas are supported and a tapped area exists.
        if (mFocusAreaSupported && mFocusArea != null) {
            return Parameters.FOCUS_MODE_AUTO;
        }
        String focusMode = mPreferences.getString(CameraSettings.KEY_FOCUS_MODE, null);
        if (focusMode == null && mDefaultFocusModes != null) {
            for (String mode : mDefaultFocusModes) {
                if (Util.isSupported(mode, supportedFocusModes)) {
                    focusMode = mode;
                    break;
                }
            }
        }
        if (!Util.isSupported(focusMode, supportedFocusModes)) {
            // Example: with no stored mode and defaults {continuous-picture, auto} on a camera
            // that lists only auto, the loop picks auto. If the chosen mode is unsupported and
            // auto is too, the camera's current mode is kept.
            focusMode = Util.isSupported(Parameters.FOCUS_MODE_AUTO, supportedFocusModes)
                    ? Parameters.FOCUS_MODE_AUTO : parameters.getFocusMode();
        }
        return focusMode;
    }

    public List<Area> getFocusAreas() {
        return mFocusArea;
    }

    public List<Area> getMeteringAreas() {
        return mMeteringArea;
    }

    public int getFocusState() {
        return mState;
    }

    public void resetTouchFocus() {
        // Clears only the areas and the ring. The state and any pending message are left as they
        // are.
        mFocusArea = null;
        mMeteringArea = null;
        if (mPieRenderer != null) {
            mPieRenderer.clear();
        }
    }

    private void updateFocusUI() {
        if (mPieRenderer == null) return;
        if (mState == STATE_FOCUSING) {
            mPieRenderer.showStart();
        } else if (mState == STATE_SUCCESS) {
            mPieRenderer.showSuccess(false);
        } else if (mState == STATE_FAIL) {
            mPieRenderer.showFail(false);
        } else {
            mPieRenderer.clear();
        }
    }

    /**
     * The area of size * multiple around (x, y), kept inside the preview, in driver
     * coordinates.
     */
    private Rect calculateTapArea(int size, float multiple, int x, int y) {
        int areaSize = Math.round(size * multiple);
        // Clamping keeps the square inside the preview. Example: a tap at (50,50) with size 200 on
        // a 1000x800 preview clamps left and top from -50 to 0.
        int left = clamp(x - areaSize / 2, 0, mPreviewWidth - areaSize);
        int top = clamp(y - areaSize / 2, 0, mPreviewHeight - areaSize);

        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        mMatrix.mapRect(rectF);
        Rect rect = new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
        // Continuing the example, (0,0,200,200) maps to (-1000,-1000,-600,-500). The intersect
        // trims anything past the driver's -1000..1000 limits.
        rect.intersect(-1000, -1000, 1000, 1000);
        return rect;
    }

    private static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }
}
