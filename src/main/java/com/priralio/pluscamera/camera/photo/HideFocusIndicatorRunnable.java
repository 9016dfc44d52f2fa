/*
 * FocusResultCallback posts this 500 ms after an autofocus result, and it reaches the focus view
 * through that callback's PhotoModule.
 */
package com.priralio.pluscamera.camera.photo;

import android.view.View;

class HideFocusIndicatorRunnable
implements Runnable {
    final FocusResultCallback focusCallback;

    HideFocusIndicatorRunnable(FocusResultCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    /**
     * Hides the focus indicator only if its animation has finished.
     */
    @Override
    public void run() {
        // If the animation is still running, the indicator stays visible, since nothing posts this
        // check again.
        if (this.focusCallback.photoModule.mFocusMove.isFinish()) {
            this.focusCallback.photoModule.mFocusMove.setVisibility(View.GONE);
        }
    }
}
