/*
 * Click handler for the bubble's content area: when the owner holds a real bubble type (1 or
 * above, not the unset -1), it dismisses the bubble and then reports that type to the owner's
 * listener.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

class BubbleActionClickListener implements View.OnClickListener {
    final GalleryBubblePopup owner;

    BubbleActionClickListener(GalleryBubblePopup ownerview) {
        owner = ownerview;
    }

    @Override
    public void onClick(View v) {
        if (owner.bubbleType >= GalleryBubblePopup.VIEW_TYPE_CAMERA) {
            owner.dismiss();

            if (owner.listener != null) {
                owner.listener.onAction(owner.bubbleType);
            }
        }
    }
}
