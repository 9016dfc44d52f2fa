/*
 * Hides the activity's mPinkLogo when the circular reveal started by SplashAnimationListener
 * finishes, reaching the activity through that listener's activity field.
 */
package com.priralio.pluscamera.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CircularRevealEndListener extends AnimatorListenerAdapter {

    final SplashAnimationListener animationListener;

    CircularRevealEndListener(SplashAnimationListener animationListener) {
        super();
        this.animationListener = animationListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The reveal shrinks to radius 0, and hiding the view here keeps it gone once the animator
        // stops clipping it.
        animationListener.activity.mPinkLogo.setVisibility(View.INVISIBLE);
    }

}
