/*
 * Click handler that simply dismisses the owning bubble, with the same cleanup as its close
 * button.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

class BubbleDismissListener implements View.OnClickListener {
    final GalleryBubblePopup owner;

    BubbleDismissListener(GalleryBubblePopup ownerview) {
        owner = ownerview;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
