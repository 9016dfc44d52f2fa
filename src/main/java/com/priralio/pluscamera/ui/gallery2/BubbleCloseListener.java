/*
 * Close-button handler that only dismisses the owning bubble, which also cancels its load task and
 * pending auto-dismiss.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

class BubbleCloseListener implements View.OnClickListener {
    final GalleryBubblePopup owner;

    BubbleCloseListener(GalleryBubblePopup ownerview) {
        owner = ownerview;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
