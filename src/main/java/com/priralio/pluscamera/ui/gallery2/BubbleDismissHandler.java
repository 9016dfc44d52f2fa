/*
 * Handler bound to the constructing thread's looper that dismisses the owning bubble when message
 * 20, the delayed auto-dismiss scheduled after showing, arrives; any other code is ignored.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.os.Handler;
import android.os.Message;

class BubbleDismissHandler extends Handler {
    final GalleryBubblePopup owner;

    BubbleDismissHandler(GalleryBubblePopup ownerview) {
        super();
        owner = ownerview;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 20:
            owner.dismiss();
            break;
        default:
            break;
        }
    }
}
