/*
 * Plays a scroll hint on the activity's bottom menu. It measures how far the visible menu items
 * overflow the scroll view and scrolls that far over 500 ms. The bounce back is left to
 * ImagePreviewScrollBounceListener. Children that are not VISIBLE, including INVISIBLE ones, do
 * not count toward the overflow.
 */
package com.priralio.pluscamera.obrara.activities;

import android.animation.ObjectAnimator;
import android.view.View;

class ImagePreviewScrollRunnable
    implements Runnable
{

    ImagePreviewScrollRunnable(ImagePreviewActivity imagePreviewActivity)
    {
        activity = imagePreviewActivity;
    }

    @Override
    public void run()
    {
        // The scroll amount is the width of the visible children minus the
        // viewport. For example, 800 px of children in a 500 px view gives 300.
        int scrollAmount = -activity.bottomMenuScrollView.getWidth();
        for(int j = 0; j < activity.bottomMenuScrollView.getChildCount(); j++)
            if(activity.bottomMenuScrollView.getChildAt(j).getVisibility() == View.VISIBLE)
                scrollAmount += activity.bottomMenuScrollView.getChildAt(j).getWidth();

        // A result of zero or less means everything fits, so no animator is created.
        if(scrollAmount > 0)
        {
            ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(activity.bottomMenuScrollView, "ScrollX", new int[] {
                scrollAmount
            });
            ObjectAnimator returnAnimator = ObjectAnimator.ofInt(activity.bottomMenuScrollView, "ScrollX", new int[] {
                0
            });
            // The return animator to 0 is built here, but only the listener starts it, once this
            // scroll ends.
            scrollAnimator.addListener(new ImagePreviewScrollBounceListener(this, returnAnimator));
            scrollAnimator.setDuration(500L);
            scrollAnimator.start();
        }
    }

    final ImagePreviewActivity activity;
}
