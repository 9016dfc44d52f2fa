package com.priralio.pluscamera.obrara.activities;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;

class CameraGalleryScrollAnimationListener implements Animation.AnimationListener
{
    CameraGalleryScrollAnimationListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Skipped when the scroll view is gone or the dialog is being removed.
        if(fragment.bottomScroll != null && !fragment.isRemoving()) {
            // The scroll amount is the width of the visible children minus the viewport width. For
            // example, three 300 px children in a 600 px view give 300.
            int i = -fragment.bottomScroll.getWidth();
            for (int j = 0; j < fragment.bottomScroll.getChildCount(); j++) {
                if (fragment.bottomScroll.getChildAt(j).getVisibility() == View.VISIBLE)
                    i += fragment.bottomScroll.getChildAt(j).getWidth();
            }
            // Bounces only when content overflows. It scrolls to the end over 500 ms, then the
            // listener runs the return animator.
            if (i > 0) {
                ObjectAnimator objectanimator = ObjectAnimator.ofInt(fragment.bottomScroll, "ScrollX", new int[]{i});
                ObjectAnimator objectanimator1 = ObjectAnimator.ofInt(fragment.bottomScroll, "ScrollX", new int[]{0});
                objectanimator.addListener(new ScrollBounceAnimatorListener(this, objectanimator1));
                objectanimator.setDuration(500L);
                objectanimator.start();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    final CameraPreviewDialog fragment;
}
