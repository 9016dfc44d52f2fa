/*
 * Finishes each animation set that SlidingController builds. During the hide phase of a mode
 * switch, it messages the handler so the new header and footer start showing. In every other case
 * it ends the transition and commits the requested mode.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.obrara.precondition.Logger;

class AnimatorEndListener extends AnimatorListenerAdapter {
    final SlidingController controller;

    AnimatorEndListener(SlidingController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (controller.transitionState == SlidingController.TRANSITION_STATE_HEADER_FOOTER) {
            // Start to show new header and footer.
            controller.handler.sendEmptyMessage(0);
        } else {
            // Animation finished.
            Logger.log("ani show reqMenuMode : " + controller.requestedMode + " menu mode : "
                    + controller.menuMode);
            // Resetting the state here is what lets setMenuMode accept its next request. menuMode
            // only catches up with requestedMode at this point, after the show phase has finished.
            controller.transitionState = SlidingController.TRANSITION_STATE_NONE;
            controller.menuMode = controller.requestedMode;
        }
    }

}
