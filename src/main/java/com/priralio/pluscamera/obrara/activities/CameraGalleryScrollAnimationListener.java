/*
 * When a view animation ends, scrolls the dialog's bottom scroll row over 500 ms by the distance
 * its visible children overflow it. It then relies on ScrollBounceAnimatorListener to start a
 * second animator that bounces the row back to zero. The start and repeat callbacks do nothing.
 */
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
        // No animator is built when the scroll view is absent or the dialog is being removed, so
        // nothing animates a view that is going away.
        if(fragment.bottomScroll != null && !fragment.isRemoving()) {
            // Starts from minus the viewport width, so the sum of visible child widths gives the
            // overflow, for example 900 minus 600 gives 300.
            int scrollAmount = -fragment.bottomScroll.getWidth();
            for (int j = 0; j < fragment.bottomScroll.getChildCount(); j++) {
                if (fragment.bottomScroll.getChildAt(j).getVisibility() == View.VISIBLE)
                    scrollAmount += fragment.bottomScroll.getChildAt(j).getWidth();
            }
            // Zero or less means the visible children fit, so no scroll is needed.
            if (scrollAmount > 0) {
                ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(fragment.bottomScroll, "ScrollX", new int[]{scrollAmount});
                ObjectAnimator returnAnimator = ObjectAnimator.ofInt(fragment.bottomScroll, "ScrollX", new int[]{0});
                scrollAnimator.addListener(new ScrollBounceAnimatorListener(this, returnAnimator));
                scrollAnimator.setDuration(500L);
                scrollAnimator.start();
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
