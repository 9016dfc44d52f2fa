package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.ui.gallery2.detail.DetailPageView;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;

/**
 * A tap on the detail page shows or hides the header and footer; paging to another item moves the
 * grid behind it to that item, so closing the page returns to the right cell.
 */
class GalleryDetailPageListener implements DetailPageView.DetailPageListener {
    final GalleryActivity activity;

    GalleryDetailPageListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        activity.handler.removeMessages(1);
        if (activity.slidingController.isExpanded()) {
            activity.slidingController.close();
        } else {
            activity.slidingController.open();
            activity.handler.sendEmptyMessageDelayed(1, 4000);
        }
    }

    @Override
    public void onItemSelected(int position) {
        GalleryItem item = activity.mediaManager.findItemByIndex(position);
        if (item == null) {
            return;
        }
        // Scrolled before currentPosition changes: scrollListToItem skips the scroll for the
        // current item.
        if (activity.tabManager.getTabType() == GalleryTabManager.TabType.FOLDER) {
            activity.scrollFolderToItem(position);
        } else {
            activity.scrollListToItem(position);
        }
        activity.currentPosition = position;
        activity.headerView.setTitle(item.title);
    }
}
