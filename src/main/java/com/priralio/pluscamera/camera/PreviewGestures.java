/*
 * Routes each touch on the camera preview either to the activity's normal dispatch or to
 * CameraModule, turning gestures into taps and zoom. dispatchTouch is the entry point: a DOWN
 * picks how the gesture is handled (setting popup, registered receiver, or the general case), and
 * mMode routes the later events of that gesture. In the general case a quick DOWN–UP becomes
 * onSingleTapUp, and a one-finger drag past the slop drives startZoomProgress, updateZoomProgress
 * and endZoomProgress. With AppConstants.uploadEnabled and a ZoomRenderer, a second finger starts
 * a pinch zoom through the ScaleGestureDetector callbacks. When it takes over a gesture, it sends
 * the activity a cancel copy so that views which saw the DOWN stop tracking it.
 */
package com.priralio.pluscamera.camera;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.camera.ui.AbstractSettingPopup;
import com.priralio.pluscamera.camera.ui.RenderOverlay;
import com.priralio.pluscamera.camera.ui.ZoomRenderer;
import com.priralio.pluscamera.camera.widget.FadeFrameLayout;
import com.priralio.pluscamera.camera.widget.ZoomLayerFadeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class gets touch events and forwards them to {@link CameraModule}. It
 * also handles touches around setting popups and zoom gestures.
 */
public class PreviewGestures implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "CAM_gestures";

    /**
     * Values held by mMode; MODE_NONE makes dispatchTouch drop every event until the next DOWN.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MODULE = 3;
    private static final int MODE_ALL = 4;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_PINCH_ZOOM = 5;

    private CameraActivity mActivity;
    private CameraModule mModule;
    private List<View> mReceivers;
    private AbstractSettingPopup mPopup;
    private ZoomLayerFadeListener mZoomLayer;
    private RenderOverlay mOverlay;
    private ZoomRenderer mZoom;

    private int mMode;

    private boolean mZoomOnly;

    private boolean mZoomEnable;
    private int mOrientation;
    private boolean mEnabled;
    /**
     * Pixel distance a single finger must move along the zoom axis before a drag turns into a
     * linear zoom.
     */
    private int mSlop;
    /**
     * Chooses the drag axis: Y in landscape, X otherwise.
     */
    private boolean mIsLandscape = true;

    /**
     * Copy of the DOWN that started the current gesture; its time and position decide taps and the
     * slop distance.
     */
    private MotionEvent mDown;
    private int mTapTimeout;
    private int[] mLocation;
    private ScaleGestureDetector mScale;

    /**
     * Copy of the move that crossed the slop; zoom progress is measured from here, not from the
     * DOWN.
     */
    private MotionEvent mStartZoom;
    private boolean mTouchInPopup = false;
    /**
     * Latest event, recorded only when uploadEnabled is set; the scale callbacks read its action.
     */
    private MotionEvent mCurrent;

    /**
     * This constructor leaves mZoom and mScale null, so the pinch paths guarded by mZoom != null
     * are skipped.
     */
    public PreviewGestures(CameraActivity ctx, CameraModule module) {
        mActivity = ctx;
        mModule = module;
        mMode = MODE_ALL;
        // The dimension resource is truncated to whole pixels.
        mSlop = (int) mActivity.getResources().getDimension(R.dimen.pie_touch_slop);
        mTapTimeout = ViewConfiguration.getTapTimeout();
        mEnabled = true;
        mLocation = new int[2];
    }

    public PreviewGestures(CameraActivity ctx, CameraModule module, ZoomRenderer zoom) {
        mActivity = ctx;
        mModule = module;
        mZoom = zoom;
        mMode = MODE_ALL;
        mScale = new ScaleGestureDetector(ctx, this);
        mSlop = (int) mActivity.getResources().getDimension(R.dimen.pie_touch_slop);
        mTapTimeout = ViewConfiguration.getTapTimeout();
        mEnabled = true;
        mLocation = new int[2];
    }

    /**
     * Checks whether a setting popup is currently set.
     */
    public boolean isPopupMode() {
        return mPopup != null;
    }

    /**
     * Sets the active setting popup, or null to leave popup mode.
     */
    public void setPopupMode(AbstractSettingPopup pie) {
        mPopup = pie;
    }

    public void setZoomLayer(ZoomLayerFadeListener zoomLayer) {
        mZoomLayer = zoomLayer;
    }

    public void setRenderOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setZoomOnly(boolean zoomOnly) {
        mZoomOnly = zoomOnly;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    public void setZoomEnable(boolean enabled) {
        mZoomEnable = enabled;
    }

    /**
     * Registers a view whose touches are passed straight on to the activity.
     */
    public void addTouchReceiver(View receiver) {
        // The list is created on first use and accepts the same view more than once.
        if (mReceivers == null) {
            mReceivers = new ArrayList<View>();
        }
        mReceivers.add(receiver);
    }

    public void removeTouchReceiver(View receiver) {
        if (mReceivers != null && mReceivers.size() > 0) {
            mReceivers.remove(receiver);
        }
    }

    public void clearTouchReceivers() {
        if (mReceivers != null) {
            mReceivers.clear();
        }
    }

    /**
     * Returns either the activity's own dispatch result or whether this class consumed the event.
     */
    public boolean dispatchTouch(MotionEvent m) {
        if (!mEnabled) {
            return mActivity.superDispatchTouchEvent(m);
        }
        if(AppConstants.uploadEnabled) mCurrent = m;
        // Popup mode: a gesture that starts inside the popup goes to the activity, and one that
        // starts outside can only become a tap.
        if (mPopup != null) {
            if (m.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (isInside(m, mPopup)) {
                    mTouchInPopup = true;
                    return mActivity.superDispatchTouchEvent(m);
                } else {
                    mTouchInPopup = false;
                    mDown = MotionEvent.obtain(m);
                }
            } else if (MotionEvent.ACTION_UP == m.getActionMasked()) {
                if (mTouchInPopup) {
                    if (isInside(m, mPopup)) {
                        return mActivity.superDispatchTouchEvent(m);
                    }
                } else if (!isInside(m, mPopup) && mDown != null) {
                    long time = m.getEventTime() - mDown.getEventTime();
                    if (time < mTapTimeout) {
                        cancelActivityTouchHandling(m);
                        mModule.onSingleTapUp(null, (int) m.getX(), (int) m.getY());
                        return true;
                    }
                }
            } else if (mTouchInPopup) {
                return mActivity.superDispatchTouchEvent(m);
            }
            // Other events outside the popup are dropped.
            return false;
        } else {
            if (m.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A DOWN on a receiver sets MODE_MODULE, so the whole gesture goes to the
                // activity.
                if (checkReceivers(m)) {
                    mMode = MODE_MODULE;
                    return mActivity.superDispatchTouchEvent(m);
                } else {
                    mMode = MODE_ALL;
                    mDown = MotionEvent.obtain(m);
                    if(AppConstants.uploadEnabled) {
                        if (mZoom != null) {
                            mScale.onTouchEvent(m);
                        }
                    }
                    // A DOWN on a FadeFrameLayout zoom layer is consumed without reaching the
                    // activity; the mode stays MODE_ALL, so the later events are still
                    // interpreted.
                    if(mZoomLayer != null && mZoomLayer instanceof FadeFrameLayout) {
                        if(isInside(m, (View) mZoomLayer)) {
                            return true;
                        }
                    }
                    return mActivity.superDispatchTouchEvent(m);
                }
            } else if (mMode == MODE_NONE) {
                return false;
            } else if (mMode == MODE_ZOOM) {
                if (MotionEvent.ACTION_MOVE == m.getActionMasked()) {
                    if (mIsLandscape) {
                        // The cast truncates the difference before negation, so moving up or left
                        // gives positive progress; for example, start Y 600 and current Y 450 give
                        // (int)(-150) * -1 = 150.
                        int progress = (int)(m.getY() - mStartZoom.getY()) * -1;
                        mModule.updateZoomProgress(progress);
                    } else {
                        int progress = (int)(m.getX() - mStartZoom.getX()) * -1;
                        mModule.updateZoomProgress(progress);
                    }
                    // The mode stays MODE_ZOOM, so later MOVE events keep updating the zoom
                    // until the UP ends it.
                    return false;
                } else if (MotionEvent.ACTION_UP == m.getActionMasked()) {
                    mMode = MODE_NONE;
                    mModule.endZoomProgress();
                    return true;
                } else {
                    // Other events, such as CANCEL or pointer changes, still go to the activity.
                    return mActivity.superDispatchTouchEvent(m);
                }
            } else if (mMode == MODE_PINCH_ZOOM) {
                if(AppConstants.uploadEnabled) {
                    mScale.onTouchEvent(m);
                    // The pinch ends once the detector has stopped and a finger lifts; MODE_NONE
                    // then drops the rest of the gesture.
                    if (!mScale.isInProgress() && MotionEvent.ACTION_POINTER_UP == m.getActionMasked()) {
                        mMode = MODE_NONE;
                        onScaleEnd(mScale);
                    }
                }
                // Every event is consumed while pinching.
                return true;
            }

            if (mMode == MODE_MODULE) {
                return mActivity.superDispatchTouchEvent(m);
            }

            if (mDown != null) {
                if(AppConstants.uploadEnabled) {
                    // A second finger feeds the detector and calls onScaleBegin directly, which
                    // switches to MODE_PINCH_ZOOM and cancels the activity's handling.
                    if (MotionEvent.ACTION_POINTER_DOWN == m.getActionMasked()) {
                        if (mZoom != null) {
                            mScale.onTouchEvent(m);
                            onScaleBegin(mScale);
                        }
                    } else if (mMode == MODE_PINCH_ZOOM && !mScale.isInProgress()
                            && MotionEvent.ACTION_POINTER_UP == m.getActionMasked()) {
                        mScale.onTouchEvent(m);
                        onScaleEnd(mScale);
                    }

                    // The event also reaches the detector here, so a POINTER_DOWN is fed twice.
                    // While a scale is in progress, the detector owns the gesture.
                    if (mZoom != null) {
                        boolean ret = mScale.onTouchEvent(m);
                        if (mScale.isInProgress()) {
                            cancelActivityTouchHandling(m);
                            return ret;
                        }
                    }
                }
                // The cancel is always sent first; an UP within the tap timeout, for example 80 ms
                // after the DOWN against a 100 ms timeout, becomes a tap at the DOWN's
                // coordinates.
                if (MotionEvent.ACTION_UP == m.getActionMasked()) {
                    long time = m.getEventTime() - mDown.getEventTime();
                    cancelActivityTouchHandling(m);
                    if (time < mTapTimeout) {
                        mModule.onSingleTapUp(null, (int) mDown.getX(), (int) mDown.getY());
                        return true;
                    }
                    return mActivity.superDispatchTouchEvent(m);
                } else if (MotionEvent.ACTION_MOVE == m.getActionMasked()) {
                    // Only a drag past the slop, with zoom enabled, switches to MODE_ZOOM; smaller
                    // moves leave MODE_ALL and return false.
                    if (mIsLandscape) {
                        if (mZoomEnable) {
                            if (Math.abs(m.getY() - mDown.getY()) > mSlop) {
                                mMode = MODE_ZOOM;
                                mStartZoom = MotionEvent.obtain(m);
                                mModule.startZoomProgress();
                            }
                        }
                    } else {
                        if (mZoomEnable) {
                            if (Math.abs(m.getX() - mDown.getX()) > mSlop) {
                                mMode = MODE_ZOOM;
                                mStartZoom = MotionEvent.obtain(m);
                                mModule.startZoomProgress();
                            }
                        }
                    }
                }
            } else {
                // With no recorded DOWN, the event is consumed.
                return true;
            }
            return false;
        }
    }

    private boolean checkReceivers(MotionEvent m) {
        if (mReceivers != null) {
            for (View v : mReceivers) {
                if (isInside(m, v)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A blocker view is measured by its window location; any other view is measured by
     * getLeft/getTop in its parent. The right and bottom edges are exclusive, so left 100 and
     * width 50 hit x from 100 up to but not including 150.
     */
    public boolean isInside(MotionEvent evt, View v) {
        float x = evt.getX();
        float y = evt.getY();
        float l, t;
        // Visibility is checked only after the location is read.
        if (v.getId() == R.id.blocker) {
            v.getLocationInWindow(mLocation);
            l = mLocation[0];
            t = mLocation[1];
            // Views that are not visible are never hit.
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        } else {
            l = v.getLeft();
            t = v.getTop();
            // The landscape zoom layer always counts as hit.
            if (v.getId() == R.id.fl_zoom_layer_landscape) {
                return true;
            }
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return x >= l && x < l + v.getWidth() && y >= t && y < t + v.getHeight();
    }

    /**
     * Sends the activity a copy of m with ACTION_CANCEL so that views which received earlier
     * events of this gesture drop it; the copy is recycled and m is left as it was.
     */
    public void cancelActivityTouchHandling(MotionEvent m) {
        LogUtil.verbose(TAG, "cancelActivityTouchHandling()");
        MotionEvent cancel = makeCancelEvent(m);
        mActivity.superDispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private MotionEvent makeCancelEvent(MotionEvent m) {
        MotionEvent cancel = MotionEvent.obtain(m);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        return cancel;
    }

    /**
     * This overload, not the int one, chooses the zoom drag axis.
     */
    public void setOrientation(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Delegates to mZoom, so scaling requires the renderer passed to the second constructor.
        return mZoom.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // The switch to pinch mode cancels the activity's handling only once per pinch. It reads
        // mCurrent, which is set only when uploadEnabled is on.
        if (mMode != MODE_PINCH_ZOOM) {
            mMode = MODE_PINCH_ZOOM;
            cancelActivityTouchHandling(mCurrent);
        }
        // The renderer is told to begin only when the current event is not a MOVE; a begin raised
        // by the detector during a MOVE just returns true.
        if (mCurrent.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return mZoom.onScaleBegin(detector);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // The same MOVE rule applies, so the renderer's end is skipped when the detector finishes
        // during a MOVE.
        if (mCurrent.getActionMasked() != MotionEvent.ACTION_MOVE) {
            mZoom.onScaleEnd(detector);
        }
    }

}
