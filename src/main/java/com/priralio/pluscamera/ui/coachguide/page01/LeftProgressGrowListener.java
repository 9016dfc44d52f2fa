/*
 * Copies each animated value of the left-grow animator into leftProgress's layout width and
 * reapplies the params so the bar is laid out again each frame; the value must be an Integer, as
 * ValueAnimator.ofInt produces.
 */
package com.priralio.pluscamera.ui.coachguide.page01;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class LeftProgressGrowListener implements ValueAnimator.AnimatorUpdateListener {
    final CoachGuidePage01View page;

    LeftProgressGrowListener(final CoachGuidePage01View page) {
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int width = (int) animation.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = page.leftProgress.getLayoutParams();
        layoutParams.width = width;
        page.leftProgress.setLayoutParams(layoutParams);
    }
}
