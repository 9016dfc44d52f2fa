/*
 * Forwards the start, end and cancel callbacks to each listener in the RowAnimator's listeners
 * list, in list order. After an end or a cancel it resets the animator with setStatus(0) and
 * clearAll.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorListenerDispatcher extends AnimatorListenerAdapter {
    final RowAnimator animator;

    AnimatorListenerDispatcher(RowAnimator rowAnimator) {
        super();
        this.animator = rowAnimator;
    }

    public void onAnimationStart(Animator animation) {
        int i;
        for(i = 0; i < this.animator.listeners.size(); ++i) {
            this.animator.listeners.get(i).onAnimationStart(animation);
        }

    }

    public void onAnimationEnd(Animator animation) {
        int i;
        for(i = 0; i < this.animator.listeners.size(); ++i) {
            this.animator.listeners.get(i).onAnimationEnd(animation);
        }

        // The reset runs after the listeners, so they still see the animator's rows and status.
        // With the platform animators a cancel is followed by onAnimationEnd, so the reset then
        // happens twice.
        this.animator.setStatus(0);
        this.animator.clearAll();
    }

    public void onAnimationCancel(Animator animation) {
        int i;
        for(i = 0; i < this.animator.listeners.size(); ++i) {
            this.animator.listeners.get(i).onAnimationCancel(animation);
        }

        this.animator.setStatus(0);
        this.animator.clearAll();
    }
}
