/*
 * Hides the help popup with a platform fade-out animation, but only if the popup is visible at
 * that moment.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;
import android.view.animation.AnimationUtils;

class FadeOutHideRunnable implements Runnable {
    final MovieEditMainActivity activity;

    FadeOutHideRunnable(MovieEditMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An already hidden or gone popup is left untouched, so a late or repeated run does
        // nothing.
        if (activity.helpPopupLayout.getVisibility() == View.VISIBLE) {
            activity.helpPopupLayout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
            activity.helpPopupLayout.setVisibility(View.GONE);
        }
    }
}
