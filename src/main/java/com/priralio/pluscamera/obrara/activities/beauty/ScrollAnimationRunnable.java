/*
 * Shows that the bottom menu can scroll: it scrolls the menu to its end over 500 ms, and
 * BounceScrollListener then returns it to 0.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 하단 메뉴 스크롤 애니메이션
 */
class ScrollAnimationRunnable implements Runnable {
    final BeautyEffectActivity activity;

    ScrollAnimationRunnable(BeautyEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // i ends as the visible children's width beyond the layout's own width; for example, 3
        // visible items of 300 in a 720 wide layout give 180, while 0 or less means nothing
        // animates.
        int i = -activity.bottomMenuLayout.getWidth();
        for (int j = 0; j < activity.bottomMenuLayout.getChildCount(); j++) {
            if (activity.bottomMenuLayout.getChildAt(j).getVisibility() == View.VISIBLE)
                i += activity.bottomMenuLayout.getChildAt(j).getWidth();
        }

        if (i > 0) {
            ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(activity.bottomMenuLayout, "ScrollX", new int[] { i });
            ObjectAnimator bounceAnimator = ObjectAnimator.ofInt(activity.bottomMenuLayout, "ScrollX", new int[] { 0 });
            scrollAnimator.addListener(new BounceScrollListener(this, bounceAnimator));
            scrollAnimator.setDuration(500L);
            scrollAnimator.start();
        }
    }
}
