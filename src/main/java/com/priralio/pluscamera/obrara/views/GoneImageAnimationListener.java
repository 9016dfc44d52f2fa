/*
 * Keeps the target view and the bitmap to show, and when the animation ends hands both to
 * ImageDownloadView.showBitmapOn; the start and repeat callbacks do nothing.
 */
package com.priralio.pluscamera.obrara.views;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * Shows the pending bitmap once the fade-out of the old image ends.
 */
class GoneImageAnimationListener implements Animation.AnimationListener {
    final ImageDownloadView view;
    final Bitmap bitmap;

    GoneImageAnimationListener(ImageDownloadView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // The bitmap is applied only here, so it replaces the old image only after the outgoing
        // animation has run.
        ImageDownloadView.showBitmapOn(view, bitmap);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
