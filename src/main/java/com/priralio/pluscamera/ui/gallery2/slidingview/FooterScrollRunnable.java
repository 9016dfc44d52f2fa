/*
 * Runnable that re-applies the footer list's horizontal scroll position after the data changes. It
 * uses fields shared with FooterView, and FooterPositionRestorer may fill savedPosition
 * beforehand.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

/**
 * Restores the scroll position of the footer list
 */
/*package*/ class FooterScrollRunnable implements Runnable {

    final FooterView footerView;

    FooterScrollRunnable(FooterView footerView) {
        this.footerView = footerView;
    }

    @Override
    public void run() {
        int cnt = footerView.adapter.getCount();

        // Cases in order. A restored position wins and is reset to -1 and 0 so it applies only
        // once. Otherwise, if the count grew (say 10 to 14), the list jumps to index 10, the first
        // new item. Otherwise the current first visible item keeps its left offset.
        if(footerView.savedPosition >= 0) {
            footerView.listView.setSelectionFromLeft(footerView.savedPosition, footerView.savedOffset);
            footerView.savedPosition = -1;
            footerView.savedOffset = 0;
        } else if(cnt - footerView.lastItemCount > 0) {
            footerView.listView.setSelectionFromLeft(footerView.lastItemCount, 0);
        } else {
            if (footerView.listView != null) {
                if (footerView.listView.getChildCount() > 0) {
                    footerView.listView.setSelectionFromLeft(footerView.listView.getFirstVisiblePosition(), footerView.listView.getChildAt(0).getLeft() - footerView.listView.getPaddingLeft());
                }
            }
        }

        // Kept as the baseline for the growth check on the next run.
        footerView.lastItemCount = cnt;
    }
}
