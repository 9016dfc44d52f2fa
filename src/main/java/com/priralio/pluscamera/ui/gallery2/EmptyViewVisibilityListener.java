package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

/**
 * With nothing to scroll, the header and footer are brought fully back when the empty view
 * appears.
 */
class EmptyViewVisibilityListener implements PositionListener {
    final GalleryActivity activity;

    EmptyViewVisibilityListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionChanged(int visibility) {
        if (visibility == View.VISIBLE && activity.slidingController != null) {
            activity.hideFooter();
        }
    }
}
