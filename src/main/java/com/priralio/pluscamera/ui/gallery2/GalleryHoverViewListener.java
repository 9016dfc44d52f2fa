/*
 * Hover view callback that hides the detail page when the hover starts and re-enables the dynamic
 * list when it ends.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.ui.gallery2.detail.DynamicHoverView;

class GalleryHoverViewListener implements DynamicHoverView.DynamicHoverViewCallback {

    private final GalleryActivity activity;

    GalleryHoverViewListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.detailPageView.hide();
    }

    @Override
    public void onEnd() {
        activity.dynamicList.setEnabled(true);
    }
}
