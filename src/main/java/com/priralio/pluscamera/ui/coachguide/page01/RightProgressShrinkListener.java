/*
 * Same width update as the grow listener, but driven by the shrink animator, which takes
 * rightProgress from twice its width down to leftProgress's width; the cast expects the Integer
 * values ValueAnimator.ofInt yields.
 */
package com.priralio.pluscamera.ui.coachguide.page01;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class RightProgressShrinkListener implements ValueAnimator.AnimatorUpdateListener {
    final CoachGuidePage01View page;

    RightProgressShrinkListener(final CoachGuidePage01View page) {
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int width = (int) animation.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = page.rightProgress.getLayoutParams();
        layoutParams.width = width;
        page.rightProgress.setLayoutParams(layoutParams);
    }
}
