/*
 * When its animator ends, starts page animation 3 on the fragment at adapter index 3 with a new
 * AutoAdvanceListener. It then schedules that page to be shown. The other callbacks do nothing.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;

class SequenceStepListener implements Animator.AnimatorListener {

    final CoachGuideActivity activity;

    SequenceStepListener(final CoachGuideActivity ownerActivity) {
        activity = ownerActivity;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        CoachGuidePageFragment fragment = activity.pagerAdapter.getFragment(3);
        if (fragment != null) {
            // The listener is an inner instance bound to the activity and created fresh for each
            // end event. When no fragment is held, both calls are skipped.
            fragment.startPageAnimation(3, activity.new AutoAdvanceListener());
            fragment.scheduleShowPage(3, null);
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

}
