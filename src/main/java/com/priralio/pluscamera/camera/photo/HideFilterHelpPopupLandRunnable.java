/*
 * Fades out and hides the landscape filter help popup. The visibility check stops a repeat run
 * from replaying the fade on a popup that is already hidden.
 */
package com.priralio.pluscamera.camera.photo;

import android.view.View;
import android.view.animation.AnimationUtils;

class HideFilterHelpPopupLandRunnable
implements Runnable {
    final PhotoModule photoModule;

    HideFilterHelpPopupLandRunnable(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void run() {
        if (this.photoModule.mFilterInfoHelpPopupLand.getVisibility() == View.VISIBLE) {
            this.photoModule.mFilterInfoHelpPopupLand.startAnimation(AnimationUtils.loadAnimation(this.photoModule.mActivity, android.R.anim.fade_out));
            this.photoModule.mFilterInfoHelpPopupLand.setVisibility(View.GONE);
        }
    }
}
