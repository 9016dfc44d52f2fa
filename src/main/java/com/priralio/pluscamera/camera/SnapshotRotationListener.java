/*
 * Completes a rotation of the snapshot button. When the animation ends, the button gets the stored
 * angle as its rotation and is enabled again.
 */
package com.priralio.pluscamera.camera;

import android.view.animation.Animation;

class SnapshotRotationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view animation only changes how the view is drawn. Setting the rotation keeps the
        // angle after the animation stops.
        videoModule.mBtnSnapshot.setRotation(snapAngle);
        videoModule.mBtnSnapshot.setEnabled(true);
    }

    final VideoModule videoModule;
    final float snapAngle;

    SnapshotRotationListener(VideoModule videoModule, float snapAngle) {
        this.videoModule = videoModule;
        this.snapAngle = snapAngle;
    }
}
