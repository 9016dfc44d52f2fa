/*
 * When the watched animation starts, all five photo views are set fully opaque and the page03
 * overlay is shown. The fragment at adapter index 2 is then asked to schedule its page. The other
 * callbacks do nothing.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

class FadeInAnimationListener implements Animator.AnimatorListener {

    final CoachGuideActivity activity;

    FadeInAnimationListener(final CoachGuideActivity ownerActivity) {
        activity = ownerActivity;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // A zero-duration animator sets each alpha to 1.0 with no visible transition.
        ObjectAnimator.ofFloat(activity.photo01View, "alpha", 1.0f).setDuration(0).start();
        ObjectAnimator.ofFloat(activity.photo02View, "alpha", 1.0f).setDuration(0).start();
        ObjectAnimator.ofFloat(activity.photo03View, "alpha", 1.0f).setDuration(0).start();
        ObjectAnimator.ofFloat(activity.photo04View, "alpha", 1.0f).setDuration(0).start();
        ObjectAnimator.ofFloat(activity.photo05View, "alpha", 1.0f).setDuration(0).start();
        activity.page03LayoutOverlay.setVisibility(View.VISIBLE);
        // The null check skips scheduling when the adapter yields no fragment for index 2; null is
        // passed as the second argument.
        CoachGuidePageFragment fragment = activity.pagerAdapter.getFragment(2);
        if (fragment != null) {
            fragment.scheduleShowPage(2, null);
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

}
