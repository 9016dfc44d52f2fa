/*
 * Second half of the camera dialog's bottom-scroll hint. When the outward scroll ends, it starts
 * the return animator toward scroll 0, built by CameraGalleryScrollAnimationListener, with a
 * bounce interpolator and a 1000 ms duration. The other callbacks do nothing.
 */
package com.priralio.pluscamera.obrara.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.BounceInterpolator;

class ScrollBounceAnimatorListener implements Animator.AnimatorListener
{
    ScrollBounceAnimatorListener(CameraGalleryScrollAnimationListener paramCameraGalleryScrollAnimationListener, ObjectAnimator paramObjectAnimator)
    {
        parent = paramCameraGalleryScrollAnimationListener;
        returnAnimator = paramObjectAnimator;
    }

    @Override
    public void onAnimationCancel(Animator paramAnimator)
    {
    }

    @Override
    public void onAnimationEnd(Animator paramAnimator)
    {
        // Android also calls onAnimationEnd after a cancel, so a cancelled outward scroll still
        // bounces back.
        this.returnAnimator.setInterpolator(new BounceInterpolator());
        this.returnAnimator.setDuration(1000L);
        this.returnAnimator.start();
    }

    @Override
    public void onAnimationRepeat(Animator paramAnimator)
    {
    }

    @Override
    public void onAnimationStart(Animator paramAnimator)
    {
    }

    final CameraGalleryScrollAnimationListener parent;
    final ObjectAnimator returnAnimator;
}
