/*
 * Completes the filter screen's setup for ScaleBitmapTask. The crop view shows the pooled bitmap,
 * and the adapter previews its filters on scaledBitmap. A saved filterData is selected again
 * before the loading view is removed.
 */
package com.priralio.pluscamera.story.edit;

import com.priralio.pluscamera.story.utils.BitmapPool;

class FilterLoadRunnable implements Runnable {
    final EditStoryFilterActivity.ScaleBitmapTask owner;

    FilterLoadRunnable(EditStoryFilterActivity.ScaleBitmapTask owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.cropImageView.setImageBitmap(BitmapPool.getInstance().getBitmap());
        owner.activity.filterAdapter.setPreviewBitmap(owner.activity.scaledBitmap);
        owner.activity.filterAdapter.reloadFilters();

        if(owner.activity.filterData != null){
            owner.activity.bitmap = BitmapPool.getInstance().getBitmap();
            owner.activity.filterAdapter.selectFilter(owner.activity.filterData);
            // post queues setSelection on the list view's message queue, so it runs after this
            // runnable, against the reloaded adapter.
            owner.activity.filterListView.post(new FilterSelectRunnable(this));
        }

        owner.activity.removeLoadingView();
    }
}
