/*
 * Writes each animated value of the right-grow animator into rightProgress's layout width and
 * reapplies the params so it is laid out again; the value must unbox as an Integer, which
 * ValueAnimator.ofInt provides.
 */
package com.priralio.pluscamera.ui.coachguide.page01;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class RightProgressGrowListener implements ValueAnimator.AnimatorUpdateListener {
    final CoachGuidePage01View page;

    RightProgressGrowListener(final CoachGuidePage01View page) {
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
