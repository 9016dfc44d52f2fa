/*
 * Fades out and hides the landscape GIF help popup. The visibility check stops a repeat run from
 * replaying the fade on an already hidden popup.
 */
package com.priralio.pluscamera.camera.photo;

import android.view.View;
import android.view.animation.AnimationUtils;

class HideGifHelpPopupLandRunnable
implements Runnable {
    final PhotoModule photoModule;

    HideGifHelpPopupLandRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        if (this.photoModule.mGifInfoHelpPopupLand.getVisibility() == View.VISIBLE) {
            this.photoModule.mGifInfoHelpPopupLand.startAnimation(AnimationUtils.loadAnimation(this.photoModule.mActivity, android.R.anim.fade_out));
            this.photoModule.mGifInfoHelpPopupLand.setVisibility(View.GONE);
        }
    }
}
