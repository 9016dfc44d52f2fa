package com.priralio.pluscamera.ui.coachguide.page01;

import android.animation.Animator;

import com.priralio.pluscamera.R;

/**
 * Closes the left-bar grow: the left bar, now at full width, takes the filled background.
 */
class LeftGrowAnimatorListener implements Animator.AnimatorListener {
    final CoachGuidePage01View page;

    LeftGrowAnimatorListener(final CoachGuidePage01View page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        page.leftProgress.setBackgroundResource(R.drawable.image_line_fill_sel);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
