/*
 * Runs on the looper of the thread that created it. It dismisses its popup when message 20
 * arrives, which BubblePopup posts with a delay and removes when it dismisses or shows again.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.os.Handler;
import android.os.Message;

class BubbleHandler extends Handler
{
    final BubblePopup     popup;

    BubbleHandler(BubblePopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // dismiss request
            case 20:
                popup.dismiss();
                break;

            default:
                break;
        }
    }
}
