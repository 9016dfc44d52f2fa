/*
 * Second half of the image preview's bottom-menu scroll hint. When the outward scroll animator
 * ends, it starts the return animator built by ImagePreviewScrollRunnable, with a bounce
 * interpolator and a 1000 ms duration, so the menu springs back to scroll 0. The cancel, repeat
 * and start callbacks do nothing.
 */
package com.priralio.pluscamera.obrara.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.BounceInterpolator;

class ImagePreviewScrollBounceListener
    implements android.animation.Animator.AnimatorListener
{
    ImagePreviewScrollBounceListener(ImagePreviewScrollRunnable imagePreviewScrollRunnable, ObjectAnimator objectAnimator)
    {
        parent = imagePreviewScrollRunnable;
        returnAnimator = objectAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {

        // Android also calls onAnimationEnd after a cancel, so a cancelled outward scroll still
        // bounces back.
        returnAnimator.setInterpolator(new BounceInterpolator());
        returnAnimator.setDuration(1000L);
        returnAnimator.start();
    }

    @Override
    public void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
    }

    final ImagePreviewScrollRunnable parent;
    final ObjectAnimator returnAnimator;
}
