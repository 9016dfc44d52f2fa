package com.priralio.pluscamera.camera.photo;

import android.view.animation.AnimationUtils;

class PhotoModule$27
implements Runnable {
    final PhotoModule this$0;

    PhotoModule$27(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    @Override
    public void run() {
        // Fades out and hides the landscape GIF help popup, only if it is still showing.
        if (this.this$0.mGifInfoHelpPopupLand.getVisibility() == 0) {
            this.this$0.mGifInfoHelpPopupLand.startAnimation(AnimationUtils.loadAnimation(this.this$0.mActivity, android.R.anim.fade_out));
            this.this$0.mGifInfoHelpPopupLand.setVisibility(8);
        }
    }
}
