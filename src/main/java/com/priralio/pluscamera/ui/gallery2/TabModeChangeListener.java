/*
 * Reacts to gallery tab switches by swapping between the folder view and the media grid, leaving
 * selection mode if the newly shown view was in it, and reloading media when a refresh is pending.
 * A notice for the tab already current is ignored, and the new tab is recorded only after all
 * other steps.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;
import com.priralio.pluscamera.util.PreferenceUtil;

class TabModeChangeListener implements GalleryTabManager.OnTabChangeListener {
  final GalleryActivity activity;

  TabModeChangeListener(final GalleryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTabChanged(GalleryTabManager.TabType currentType) {
    Logger.debug("gallery  tab mode : " + currentType);
    if (activity.currentTab != currentType) {
      activity.emptyView.hideAllLayouts();
      activity.logTabClick(currentType);
      boolean isSelectionMode;
      if (activity.tabManager.getTabType() == GalleryTabManager.TabType.FOLDER) {
        activity.folderView.setVisibility(View.VISIBLE);
        activity.dynamicListLayout.setVisibility(View.GONE);

        // Selection mode is read from the view that is now shown: the folder view's own flag here,
        // the grid adapter otherwise, with false when the grid has no adapter.
        isSelectionMode = activity.folderView.getSelectMode();
      } else {
        if (activity.tabManager.getTabType() == GalleryTabManager.TabType.PERSON) {
          // The flag is saved before the call, so showTabMenu(10, 5000) runs only on the first
          // visit to this tab.
          if (PreferenceUtil.isPersonTabShown() == false) {
            PreferenceUtil.setPersonTabShown(true);
            activity.showTabMenu(10, 5000);
          }
        }

        activity.dynamicListLayout.setVisibility(View.VISIBLE);
        activity.folderView.setVisibility(View.GONE);

        final MediaGridAdapter adapter = activity.dynamicList.getGalleryAdapter();
        isSelectionMode = (adapter != null && adapter.isSelectionMode());
      }
      if (isSelectionMode) {
        // Selection listeners are refreshed right after leaving selection mode so they see the
        // exit.
        activity.exitSelectMode();
        activity.selectionManager.refreshListeners();
      }
      if (activity.pendingRefresh) {
        activity.mediaManager.scheduleReload();
      }
      activity.currentTab = currentType;
    }
  }
}
