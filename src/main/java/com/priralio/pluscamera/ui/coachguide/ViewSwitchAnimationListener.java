/*
 * After an animation ends, switches which of six page icons is visible: all six are hidden, then
 * the icon for the stored index is shown and the stored animation is started on it. The index and
 * the animation are fixed at construction. The Animation passed to each callback is not used.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.view.View;
import android.view.animation.Animation;

class ViewSwitchAnimationListener implements Animation.AnimationListener {

    final CoachGuideActivity activity;
    final int index;
    /**
     * This is the animation started on the newly shown icon; the animation that ended arrives as
     * the callback's own argument.
     */
    final Animation animation;

    ViewSwitchAnimationListener(final CoachGuideActivity ownerActivity, final int item, final Animation anim) {
        activity = ownerActivity;
        index = item;
        animation = anim;
    }

    @Override
    public void onAnimationStart(final Animation anim) {
    }

    @Override
    public void onAnimationEnd(final Animation anim) {
        // Hiding all six first leaves at most one icon visible, whichever one was shown before.
        activity.page01Icon.setVisibility(View.GONE);
        activity.page02Icon.setVisibility(View.GONE);
        activity.page03Icon.setVisibility(View.GONE);
        activity.page04Icon.setVisibility(View.GONE);
        activity.page05Icon.setVisibility(View.GONE);
        activity.page06Icon.setVisibility(View.GONE);

        // Indices 0 to 5 map to page01Icon through page06Icon; for example, index 2 shows
        // page03Icon. Any other index leaves all six hidden and starts nothing.
        switch (index) {
        case 0:
            activity.page01Icon.setVisibility(View.VISIBLE);
            activity.page01Icon.startAnimation(animation);
            break;
        case 1:
            activity.page02Icon.setVisibility(View.VISIBLE);
            activity.page02Icon.startAnimation(animation);
            break;
        case 2:
            activity.page03Icon.setVisibility(View.VISIBLE);
            activity.page03Icon.startAnimation(animation);
            break;
        case 3:
            activity.page04Icon.setVisibility(View.VISIBLE);
            activity.page04Icon.startAnimation(animation);
            break;
        case 4:
            activity.page05Icon.setVisibility(View.VISIBLE);
            activity.page05Icon.startAnimation(animation);
            break;
        case 5:
            activity.page06Icon.setVisibility(View.VISIBLE);
            activity.page06Icon.startAnimation(animation);
            break;
        default:
            break;
        }
    }

    @Override
    public void onAnimationRepeat(final Animation anim) {
    }

}
