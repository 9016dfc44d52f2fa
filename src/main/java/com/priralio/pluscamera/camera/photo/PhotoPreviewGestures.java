/*
 * Routes the activity's touch events between normal view dispatch and single taps on the photo
 * module. When disabled, everything passes through. While a popup is set, touches inside it are
 * forwarded, and a short tap outside it becomes a module tap. Otherwise a gesture that starts on a
 * registered receiver view goes to the activity in full. A gesture that starts elsewhere forwards
 * only its down, then ends with a cancel and, if brief and not over a receiver, a module tap.
 * mDown, mMode and mTouchInPopup carry state from a down to the rest of its gesture.
 */
package com.priralio.pluscamera.camera.photo;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.camera.ui.AbstractSettingPopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPreviewGestures {
    private static final String TAG = "CAM_gestures";

    /**
     * MODE_MODULE marks a gesture whose down landed on a receiver, and MODE_ALL marks one that
     * began elsewhere.
     */
    private static final int MODE_NONE      = 0;
    private static final int MODE_MODULE    = 3;
    private static final int MODE_ALL       = 4;
    
    private int mMode;
    private PhotoModule mModule;
    private CameraActivity mActivity;
    /**
     * Copy of the last down that fell outside the receivers or popup, made with obtain so it
     * outlives the dispatched event. Only its event time is read.
     */
    private MotionEvent mDown;
    private int mTapTimeout;
    private List<View> mReceivers;
    private AbstractSettingPopup mPopup;
    private boolean mTouchInPopup = false;
    private boolean mEnabled;
    /**
     * Scratch buffer shared by both isInside overloads and overwritten on every call.
     */
    private int[] mLocation;
    
    public PhotoPreviewGestures(CameraActivity activity, PhotoModule module) {
        mActivity = activity;
        mModule = module;
        mMode = MODE_ALL;
        mTapTimeout = ViewConfiguration.getTapTimeout();
        mEnabled = true;
        mLocation = new int[2];
    }

    public void setPopupMode(AbstractSettingPopup popup) {
        mPopup = popup;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
    
    public boolean getEnabled() {
        return mEnabled;
    }
    
    public void addTouchReceiver(View 	 receiver) {
        if (mReceivers == null) {
            mReceivers = new ArrayList<View>();
        }
        
        // Duplicates are ignored, so one removeTouchReceiver call fully unregisters a view.
        if (mReceivers.indexOf(receiver) == -1) {
            mReceivers.add(receiver);
        }
    }
    
    public void removeTouchReceiver(View receiver) {
        if (mReceivers == null || mReceivers.size() <= 0) return;
        
        mReceivers.remove(receiver);
    }

    public void clearTouchReceivers() {
        if (mReceivers == null) return;
        
        mReceivers.clear();
    }
    
    public boolean dispatchTouch(MotionEvent event) {
        if (!mEnabled) return mActivity.superDispatchTouchEvent(event);

        // while a popup is shown, a quick tap outside of it is treated as a tap on the preview
        if (mPopup != null) {
            // A down inside the popup is forwarded and ties the gesture to the popup. A down
            // outside is recorded but not forwarded.
            if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
                if (isInside(event, mPopup)) {
                    mTouchInPopup = true;
                    return mActivity.superDispatchTouchEvent(event);
                } else {
                    mTouchInPopup = false;
                    mDown = MotionEvent.obtain(event);
                }
                return false;
                
            } else if (MotionEvent.ACTION_UP == event.getActionMasked()) {
                if (mTouchInPopup){
                    if (isInside(event, mPopup)) {
                        return mActivity.superDispatchTouchEvent(event);
                    }

                } else {
                    // With a 100 ms tap timeout, a down at 1000 ms and an up outside the popup at
                    // 1080 ms make a module tap; an up at 1100 ms does not.
                    if (!isInside(event, mPopup) && mDown != null && (event.getEventTime() - mDown.getEventTime() < mTapTimeout)) {
                        cancelActivityTouchHandling(event);
                        mModule.onSingleTapUp(null, (int)event.getX(), (int)event.getY());
                        return true;
                    }
                }
                
                return false;
            }

            // Moves and other actions reach the activity only for gestures that began inside the
            // popup.
            if (mTouchInPopup) {
                return mActivity.superDispatchTouchEvent(event);
            }

            return false;
        }
        
        if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
            if(checkReceivers(event)) {
                mMode = MODE_MODULE;
                return mActivity.superDispatchTouchEvent(event);

            } else {
                mMode= MODE_ALL;
                mDown = MotionEvent.obtain(event);
                return mActivity.superDispatchTouchEvent(event);
            }
            
        } else {
            if(mMode == MODE_MODULE) {
                return mActivity.superDispatchTouchEvent(event);
                
            } else {
                // No down has been recorded yet, so the event is reported as handled without
                // forwarding.
                if (mDown == null) {
                    return true;
                }
                
                // For gestures begun off the receivers, moves are not forwarded. The up is
                // replaced by a cancel to the activity, and only a short up that is not over a
                // receiver becomes a tap.
                if (MotionEvent.ACTION_UP == event.getActionMasked()) {
                    cancelActivityTouchHandling(event);
                    if (!checkReceivers(event) && event.getEventTime() - mDown.getEventTime() < mTapTimeout) {
                        mModule.onSingleTapUp(null, (int)event.getX(), (int)event.getY());
                    }
                }
                return false;
            }
        }
    }

    public boolean checkReceivers(MotionEvent event) {
        if (mReceivers != null) {
            Iterator<View> iterator = mReceivers.iterator();
            while (iterator.hasNext()) {
                if (isInside(event, iterator.next())) return true;
            }
        }
        return false;
    }
    
    public boolean checkReceivers(PointF point) {
        if (mReceivers != null) {
            Iterator<View> iterator = mReceivers.iterator();
            while (iterator.hasNext()) {
                if (isInside(point, iterator.next())) return true;
            }
        }
        return false;
    }

    /**
     * Half-open hit test in window coordinates: a visible view 50 pixels wide at x 100 contains x
     * 149 but not 150. Event coordinates are compared directly, so they must be in the same window
     * space. Hidden or gone views never match.
     */
    public boolean isInside(MotionEvent event, View view) {
        view.getLocationInWindow(mLocation);
        return view.getVisibility() == View.VISIBLE &&
                event.getX() >= mLocation[0] && event.getX() < mLocation[0] + view.getWidth() &&
                event.getY() >= mLocation[1] && event.getY() < mLocation[1] + view.getHeight();
    }
    
    public boolean isInside(PointF point, View view) {
        view.getLocationInWindow(mLocation);
        return view.getVisibility() == View.VISIBLE &&
                point.x >= mLocation[0] && point.x < mLocation[0] + view.getWidth() &&
                point.y >= mLocation[1] && point.y < mLocation[1] + view.getHeight();
    }
    
    public void cancelActivityTouchHandling(MotionEvent event) {
    	LogUtil.verbose(TAG, "cancelActivityTouchHandling()");
        // The activity receives a cancel copy so it can drop what the down started. The copy is
        // recycled after its single use, and the passed event keeps its own action.
        MotionEvent cancel = makeCancelEvent(event);
        mActivity.superDispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private MotionEvent makeCancelEvent(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        return cancel;
    }
}
