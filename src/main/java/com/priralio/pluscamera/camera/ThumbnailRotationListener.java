/*
 * Completes a rotation of the thumbnail button. When the animation ends, the button's rotation is
 * set to the stored angle so it stays after the animation, and the button is enabled again.
 */
package com.priralio.pluscamera.camera;

import android.view.animation.Animation;

class ThumbnailRotationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        videoModule.mBtnThumbnail.setRotation(thumbAngle);
        videoModule.mBtnThumbnail.setEnabled(true);
    }

    final VideoModule videoModule;
    final float thumbAngle;

    ThumbnailRotationListener(VideoModule videoModule, float thumbAngle) {
        this.videoModule = videoModule;
        this.thumbAngle = thumbAngle;
    }
}
