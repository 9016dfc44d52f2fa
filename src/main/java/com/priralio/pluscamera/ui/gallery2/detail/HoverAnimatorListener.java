/*
 * Tracks a DynamicHoverView animation. On start it sets the host state to 2, shows the host, hides
 * the target view and calls the host callback. On end it restores the target, calls back again and
 * sets state 3.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HoverAnimatorListener extends AnimatorListenerAdapter {
    final DynamicHoverView host;
    final View target;
    final boolean hideOnEnd;

    HoverAnimatorListener(DynamicHoverView host, View target, boolean hideOnEnd) {
        this.host = host;
        this.target = target;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        host.state = 2;
        if (host.getVisibility() != View.VISIBLE) {
            host.setVisibility(View.VISIBLE);
        }
        if (target != null) {
            target.setVisibility(View.INVISIBLE);
        }
        if (host.callback != null) {
            host.callback.onStart();
        }
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (target != null) {
            target.setVisibility(View.VISIBLE);
        }
        if (host.callback != null) {
            host.callback.onEnd();
        }
        // The host is hidden and reset when a hide is pending or when hideOnEnd is false; with
        // hideOnEnd true and no pending hide it stays visible.
        if (host.pendingHide || !hideOnEnd) {
            host.pendingHide = false;
            host.setVisibility(View.GONE);
            host.reset();
        }
        host.state = 3;
    }
}
