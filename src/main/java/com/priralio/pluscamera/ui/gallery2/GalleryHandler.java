package com.priralio.pluscamera.ui.gallery2;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 is armed for 4000 ms whenever the detail page is opened or used; when it fires, the
 * header and footer slide away so the picture is seen alone.
 */
class GalleryHandler extends Handler {
    final GalleryActivity activity;

    GalleryHandler(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.detailPageView != null && activity.detailPageView.isShowing()) {
            activity.slidingController.close();
        }
    }
}
