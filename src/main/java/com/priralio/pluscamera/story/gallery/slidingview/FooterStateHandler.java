/*
 * Delivers FooterController's pending state change on the handler's thread.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import android.os.Handler;
import android.os.Message;

class FooterStateHandler extends Handler
{
    final FooterController controller;

    FooterStateHandler(FooterController controller)
    {
        this.controller = controller;
    }

    /**
     * Every message, whatever its content, triggers the update, and the external listener is told
     * before the footer changes its views.
     */
    @Override
    public void dispatchMessage(Message msg)
    {
        if (controller.stateListener != null)
        {
            controller.stateListener.onStateChanged(controller.currentState);
        }
        controller.footerView.setState(controller.currentState);

        super.dispatchMessage(msg);
    }

}
