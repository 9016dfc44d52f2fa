/*
 * Share-click handler that closes only the secondary share popup, leaving the main bubble as it
 * is, then reports VIEW_TYPE_SHARE to the owner's listener whatever the current bubble type is.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

class BubbleShareClickListener implements View.OnClickListener {
    final GalleryBubblePopup owner;

    BubbleShareClickListener(GalleryBubblePopup ownerview) {
        owner = ownerview;
    }

    @Override
    public void onClick(View v) {
        if (owner.sharePopup != null) {
            owner.sharePopup.dismiss();
        }
        if (owner.listener != null) {            
            owner.listener.onAction(GalleryBubblePopup.VIEW_TYPE_SHARE);
        }
    }
}
