package com.priralio.pluscamera.obrara.activities;

import android.animation.ObjectAnimator;
import android.view.View;

class ImagePreviewScrollRunnable
    implements Runnable
{

    ImagePreviewScrollRunnable(ImagePreviewActivity imagepreviewactivity)
    {
        activity = imagepreviewactivity;
    }

    @Override
    public void run()
    {
        // The scroll amount is the width of the visible children minus the
        // viewport. For example, 800 px of children in a 500 px view gives 300.
        int i = -activity.bottomMenuScrollView.getWidth();
        for(int j = 0; j < activity.bottomMenuScrollView.getChildCount(); j++)
            if(activity.bottomMenuScrollView.getChildAt(j).getVisibility() == View.VISIBLE)
                i += activity.bottomMenuScrollView.getChildAt(j).getWidth();

        // Nothing animates when content fits. Otherwise a 500 ms scroll to the end comes before
        // the bounce back to 0.
        if(i > 0)
        {
            ObjectAnimator objectanimator = ObjectAnimator.ofInt(activity.bottomMenuScrollView, "ScrollX", new int[] {
                i
            });
            ObjectAnimator objectanimator1 = ObjectAnimator.ofInt(activity.bottomMenuScrollView, "ScrollX", new int[] {
                0
            });
            objectanimator.addListener(new ImagePreviewScrollBounceListener(this, objectanimator1));
            objectanimator.setDuration(500L);
            objectanimator.start();
        }
    }

    final ImagePreviewActivity activity;
}
