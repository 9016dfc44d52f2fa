/*
 * Animator listener that hides the activity's pinkLogo once the animation ends, reaching the
 * activity through the SplashAnimationListener it was built with.
 */
package com.priralio.pluscamera.story.story;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewAnimatorListener extends AnimatorListenerAdapter {

    final SplashAnimationListener holder;

    HideViewAnimatorListener(SplashAnimationListener splashAnimationListener) {
        super();
        holder = splashAnimationListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // INVISIBLE keeps the logo's layout space, unlike GONE.
        holder.activity.pinkLogo.setVisibility(View.INVISIBLE);
    }
}
