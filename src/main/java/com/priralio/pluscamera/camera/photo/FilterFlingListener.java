/*
 * Turns swipes into moving to the next or previous filter in the portrait adapter, wrapping at
 * both ends. Swipes run along X in portrait and along Y in landscape. The new position goes
 * through the module's onItemClick, the same path as tapping an item. Flings are ignored in GIF
 * and IA modes, when filters are disabled, when either event is null, and while a video is being
 * created.
 */
package com.priralio.pluscamera.camera.photo;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.priralio.pluscamera.story.service.VideoCreationService;

class FilterFlingListener
extends GestureDetector.SimpleOnGestureListener {
    final PhotoModule photoModule;

    FilterFlingListener(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        // Whenever filtering is allowed the result is true, even for a fling too short to change
        // the filter, so the gesture is always consumed then.
        boolean handled = false;
        if (this.photoModule.mCurrentCameraMode != SelectCameraModeFragment.CAMERA_MODE_GIF && this.photoModule.mCurrentCameraMode != SelectCameraModeFragment.CAMERA_MODE_IA && this.photoModule.isEnabledFilter()
                && motionEvent != null && motionEvent2 != null && !VideoCreationService.isCreating()) {
            int position = this.photoModule.mListAdapterPortrait.getSelectedPosition();
            boolean changed = false;
            // Thresholds are in dp: more than 40 dp along the swipe axis and under 150 dp across
            // it. At density 2.0 that is 80 px and 300 px.
            float density = this.photoModule.mActivity.getResources().getDisplayMetrics().density;
            // The start minus the end coordinate is positive for a drag toward smaller X
            // (portrait) or smaller Y (landscape). That drag selects the next filter.
            if (this.photoModule.isPortrait() && motionEvent.getX() - motionEvent2.getX() > 40.0f * density && Math.abs(motionEvent.getY() - motionEvent2.getY()) < 150.0f * density || !this.photoModule.isPortrait() && motionEvent.getY() - motionEvent2.getY() > 40.0f * density && Math.abs(motionEvent.getX() - motionEvent2.getX()) < 150.0f * density) {
                // next filter, wrapping around to the first one
                int next = position + 1;
                // Example: with 10 filters, position 9 becomes 0 and position 3 becomes 4.
                position = next < this.photoModule.mListAdapterPortrait.getCount() ? next : 0;
                changed = true;
            } else if (this.photoModule.isPortrait() && motionEvent2.getX() - motionEvent.getX() > 40.0f * density && Math.abs(motionEvent.getY() - motionEvent2.getY()) < 150.0f * density || !this.photoModule.isPortrait() && motionEvent2.getY() - motionEvent.getY() > 40.0f * density && Math.abs(motionEvent.getX() - motionEvent2.getX()) < density * 150.0f) {
                // previous filter, wrapping around to the last one
                int previous = position - 1;
                // Example: with 10 filters, position 0 becomes 9.
                position = previous < 0 ? this.photoModule.mListAdapterPortrait.getCount() - 1 : previous;
                changed = true;
            }
            if (changed) {
                // Null views and id 0 are passed because onItemClick is used here only for the
                // position.
                this.photoModule.onItemClick(null, null, position, 0L);
            }
            handled = true;
        }
        return handled;
    }
}
