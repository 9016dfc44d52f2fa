/*
 * When the watched animator ends, starts the frame animation held as fingerView's background and
 * then starts fingerMoveSet. The other callbacks do nothing.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;

class FrameAnimationListener implements Animator.AnimatorListener {

    final CoachGuideActivity activity;

    FrameAnimationListener(final CoachGuideActivity ownerActivity) {
        activity = ownerActivity;
    }

    @Override
    public void onAnimationStart(final Animator anim) {
    }

    @Override
    public void onAnimationEnd(final Animator anim) {
        // The cast requires the background to be an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) activity.fingerView.getBackground();
        drawable.run();
        activity.fingerMoveSet.start();
    }

    @Override
    public void onAnimationCancel(final Animator anim) {
    }

    @Override
    public void onAnimationRepeat(final Animator anim) {
    }

}
