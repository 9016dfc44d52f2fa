package com.priralio.pluscamera.camera.photo;

import android.view.animation.AnimationUtils;

class PhotoModule$26
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$26(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    @Override
    public void run() {
        // Fades out and hides the portrait GIF help popup, only if it is showing.
        if (this.this$0.mGifInfoHelpPopup.getVisibility() == 0) {
            this.this$0.mGifInfoHelpPopup.startAnimation(AnimationUtils.loadAnimation(this.this$0.mActivity, android.R.anim.fade_out));
            this.this$0.mGifInfoHelpPopup.setVisibility(8);
        }
    }
}
