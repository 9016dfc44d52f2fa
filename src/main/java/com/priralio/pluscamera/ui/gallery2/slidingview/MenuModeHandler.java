/*
 * Second phase of a mode switch. One message pushes requestedMode to the listener, header and
 * footer, then sets the TOPIC state. It queues the animations that show the bars again and starts
 * them together as one set.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.os.Handler;
import android.os.Message;

import com.priralio.pluscamera.ui.gallery2.DeviceOrientation;

class MenuModeHandler extends Handler {
    final SlidingController controller;

    MenuModeHandler(SlidingController controller) {
        this.controller = controller;
    }

    /**
     * Because dispatchMessage is overridden, every message sent here runs this switch, whatever
     * its what value.
     */
    @Override
    public void dispatchMessage(Message msg) {
        if (controller.modeListener != null) {
            controller.modeListener.onModeChanged(controller.requestedMode);
        }
        controller.header.setMode(controller.requestedMode);
        controller.footer.setMode(controller.requestedMode);
        controller.pendingAnimators.clear();
        controller.transitionState = SlidingController.TRANSITION_STATE_TOPIC;
        controller.animateHeader(true);
        // The footer and content height move only while shown, and in menu mode only in portrait.
        // In landscape the footer stays parked off-screen.
        if ((!controller.inMenuMode || !DeviceOrientation.isLandscape()) && controller.shown) {
            controller.animateFooter(true);
            controller.animateViewHeight();
        }
        controller.startAnimations();
    }
}
