/*
 * Handler bound to the looper of the thread that creates the popup. Message 20 is the bubble's
 * auto-hide timer and hides it; other codes are ignored.
 */
package com.priralio.pluscamera.story.movie;

import android.os.Handler;
import android.os.Message;

class BubbleHandler extends Handler {
    final AnalysisBubblePopup popup;

    BubbleHandler(AnalysisBubblePopup popup){
        this.popup = popup;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 20:
            popup.hide();
            break;
        default:
            break;
        }
    }
}
