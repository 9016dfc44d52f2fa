/*
 * Fades out and hides the portrait filter help popup. The visibility check stops a repeat run from
 * replaying the fade on an already hidden popup.
 */
package com.priralio.pluscamera.camera.photo;

import android.view.View;
import android.view.animation.AnimationUtils;

class HideFilterHelpPopupRunnable
implements Runnable {
    final PhotoModule photoModule;

    HideFilterHelpPopupRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        if (this.photoModule.mFilterInfoHelpPopup.getVisibility() == View.VISIBLE) {
            this.photoModule.mFilterInfoHelpPopup.startAnimation(AnimationUtils.loadAnimation(this.photoModule.mActivity, android.R.anim.fade_out));
            this.photoModule.mFilterInfoHelpPopup.setVisibility(View.GONE);
        }
    }
}
