/*
 * Drives the splash sequence of ShareCameraActivity. When the listened animation starts, the pink
 * logo shrinks away by a circular reveal, or before Lollipop the splash logo runs hide_alpha. When
 * it ends, the background circle is hidden, the lens is shown and the camera and white logo
 * animations start.
 */
package com.priralio.pluscamera.share;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;

class SplashAnimationListener implements Animation.AnimationListener {

    final ShareCameraActivity activity;

    SplashAnimationListener(ShareCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        View bgCircle = activity.findViewById(R.id.splash_pink_logo);
        Logger.debug("ChareCameraActgivity...Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        // Circular reveal needs Lollipop. Older devices fall back to the hide animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The centre x comes from the pink logo and y from the splash_pink_logo view, for
            // example left 100 and right 300 give x 200; the radius shrinks from the logo's width
            // to 0.
            int x = (activity.mPinkLogo.getLeft() + activity.mPinkLogo.getRight()) / 2;
            int y = (bgCircle.getTop() + bgCircle.getBottom()) / 2;
            int radius = activity.mPinkLogo.getWidth();
            Animator anim = ViewAnimationUtils.createCircularReveal(activity.mPinkLogo, x, y, radius, 0);
            anim.addListener(new CircularRevealEndListener(this));
            // The reveal waits 50 ms and then runs for 150 ms, ending 200 ms after start, when
            // CircularRevealEndListener hides the logo.
            anim.setStartDelay(50);
            anim.setDuration(150);
            anim.start();
        } else {
            bgCircle.startAnimation(activity.hide_alpha);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.findViewById(R.id.splash_bg_circle).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.bg_lens).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.bg_camera).startAnimation(activity.camera_scale);
        activity.findViewById(R.id.white_logo).startAnimation(activity.background_alpha);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
