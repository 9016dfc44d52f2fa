package com.priralio.pluscamera.camera.photo;

import android.view.animation.AnimationUtils;

class PhotoModule$24
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$24(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    @Override
    public void run() {
        // Fades out and hides the portrait filter help popup, only if it is still showing.
        if (this.this$0.mFilterInfoHelpPopup.getVisibility() == 0) {
            this.this$0.mFilterInfoHelpPopup.startAnimation(AnimationUtils.loadAnimation(this.this$0.mActivity, android.R.anim.fade_out));
            this.this$0.mFilterInfoHelpPopup.setVisibility(8);
        }
    }
}
