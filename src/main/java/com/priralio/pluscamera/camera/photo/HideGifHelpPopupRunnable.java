/*
 * Fades out and hides the portrait GIF help popup. The visibility check stops a repeat run from
 * replaying the fade on a popup that is already hidden.
 */
package com.priralio.pluscamera.camera.photo;

import android.view.View;
import android.view.animation.AnimationUtils;

class HideGifHelpPopupRunnable
implements Runnable {
    final PhotoModule photoModule;

    HideGifHelpPopupRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        if (this.photoModule.mGifInfoHelpPopup.getVisibility() == View.VISIBLE) {
            this.photoModule.mGifInfoHelpPopup.startAnimation(AnimationUtils.loadAnimation(this.photoModule.mActivity, android.R.anim.fade_out));
            this.photoModule.mGifInfoHelpPopup.setVisibility(View.GONE);
        }
    }
}
