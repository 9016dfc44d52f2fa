/*
 * Once an animator ends, starts the next coach-guide animation chosen by the step given at
 * construction. This happens only if the activity's viewPager still shows that step's index.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;

class PageStepEndListener implements Animator.AnimatorListener {

    final CoachGuideActivity activity;
    final int step;

    PageStepEndListener(final CoachGuideActivity ownerActivity, final int pageStep) {
        activity = ownerActivity;
        step = pageStep;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // A late end event from a page the user has already left triggers nothing.
        if (activity.viewPager.getCurrentItem() == step) {
            switch (step) {
            case 1:
                activity.startFilterAnimation();
                break;
            case 2:
                activity.startFingerAnimation();
                break;
            case 3:
                // Step 3 plays scene 3 on the fragment at adapter index 4, skipped if that
                // fragment is null, and then calls slideInPage04.
                CoachGuidePageFragment fragment = activity.pagerAdapter.getFragment(4);
                if (fragment != null) {
                    fragment.playPageScene(3);
                }
                activity.slideInPage04();
                break;
            case 4:
                activity.runPage05Intro();
                break;
            case 5:
                // Step 5 also uses the fragment at index 4. Steps outside 1 to 5 do nothing.
                CoachGuidePageFragment fragment2 = activity.pagerAdapter.getFragment(4);
                if (fragment2 != null) {
                    fragment2.playPageScene(5);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

}
