/*
 * Runs after the hover view finishes hiding. It shows the detail page and dismisses and clears any
 * open side menu. While the stored ad count is negative, it increments the count. If the row is
 * also a video and the hover view is still showing, it schedules DelayedHoverHideTask 300 ms
 * later.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.ui.gallery2.detail.DynamicHoverView;
import com.priralio.pluscamera.util.PreferenceUtil;

class GalleryHoverCallback implements DynamicHoverView.DynamicHoverViewCallback {

    final GalleryDetailActionListener parent;

    GalleryHoverCallback(GalleryDetailActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEnd() {
        parent.activity.detailPageView.show();
        if (parent.activity.sideMenu != null) {
            parent.activity.sideMenu.dismiss();
            // Nulling the field makes later sideMenu != null checks skip the dismissed menu.
            parent.activity.sideMenu = null;
        }
        int adNumb = PreferenceUtil.getAdCount();
        if (adNumb < 0) {
            PreferenceUtil.setAdCount(adNumb + 1);
            // The cast requires the view given to GalleryDetailActionListener to be a RowItemView,
            // or a ClassCastException is thrown.
            if (((RowItemView) parent.view).isVideo() && parent.activity.hoverView.isShowing()) {
                parent.activity.handler.postDelayed(new DelayedHoverHideTask(this), 300);
            }
        }
    }
}
