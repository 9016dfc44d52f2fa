/*
 * Chains the second half of the bottom menu hint animation: when the scroll animation it listens
 * to ends, it starts the prepared animator, which brings ScrollX back with a bounce.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.BounceInterpolator;

/**
 * 하단 메뉴 스크롤 애니메이션 어답터
 */
class BounceScrollListener implements android.animation.Animator.AnimatorListener {
    final ScrollAnimationRunnable runnable;
    final ObjectAnimator bounceAnimator;

    BounceScrollListener(ScrollAnimationRunnable runnable, ObjectAnimator bounceAnimator) {
        this.runnable = runnable;
        this.bounceAnimator = bounceAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Interpolator and duration are set only here, so the return takes 1000 ms and bounces,
        // after the 500 ms scroll.
        bounceAnimator.setInterpolator(new BounceInterpolator());
        bounceAnimator.setDuration(1000L);
        bounceAnimator.start();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
