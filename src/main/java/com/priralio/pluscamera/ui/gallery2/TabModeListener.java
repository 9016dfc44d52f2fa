/*
 * Tab listener that stores the new tab type in the empty view, where EmptyStateListener reads it
 * on the next load result; nothing is redrawn when the tab changes.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;

class TabModeListener implements GalleryTabManager.OnTabChangeListener {
    final ListEmptyView emptyView;

    TabModeListener(ListEmptyView view) {
        super();
        this.emptyView = view;
    }

    public void onTabChanged(GalleryTabManager.TabType tabSelectListener) {
        this.emptyView.tabSelectListener = tabSelectListener;
    }
}
