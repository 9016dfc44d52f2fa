/*
 * Receives MediaDataManager callbacks for the gallery activity; onMediaChanged does nothing. A
 * finished load marks a refresh pending, then starts anniversary and folder loads and a sort. A
 * finished sort refreshes the screen. It repaints the grid, shows the folder view or the list
 * depending on the tab, and can jump to position 0. It keeps the detail page in step and toggles
 * sharing. In pick mode it posts a CollageEnterTask.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.os.Build;
import android.view.View;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;
import com.priralio.pluscamera.util.DeviceUtils;

class MediaEventListener implements MediaDataManager.MediaListener {
    final GalleryActivity activity;

    MediaEventListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaChanged(boolean selectLatest){
    }

    @Override
    public void onMediaLoaded(boolean selectLatest){
        activity.pendingRefresh = true;
        activity.mediaManager.startAnniversaryLoad();
        activity.mediaManager.startFolderLoad();
        activity.mediaManager.sortItems();
    }

    @Override
    public void onMediaSorted(boolean selectLatest) {
        try{
            if (activity.dynamicList != null) {
                activity.dynamicList.getGalleryAdapter().notifyDataSetChanged();

                // Exactly one of the two views stays visible; INVISIBLE keeps the hidden view's
                // layout space, unlike GONE.
                if (activity.tabManager.getTabType() == GalleryTabManager.TabType.FOLDER) {
                    activity.setFolderGroup(activity.folderView.getGroupPosition());
                    activity.folderView.setVisibility(View.VISIBLE);
                    activity.dynamicListLayout.setVisibility(View.INVISIBLE);
                } else {
                    activity.dynamicListLayout.setVisibility(View.VISIBLE);
                    activity.folderView.setVisibility(View.INVISIBLE);
                }

                // With selectLatest the list scrolls to position 0, and the detail page below is
                // also pointed at position 0.
                if (selectLatest) {
                    activity.dynamicList.setSelection(0);
                    activity.slidingController.open();
                }

                if (activity.detailPageView.isShowing()) {
                    // Zero or fewer sections means nothing is left to show, so the detail view is
                    // closed instead of repositioned.
                    if (activity.mediaManager.getSectionCount() <= 0) {
                        activity.closeDetailView();
                    } else {
                        if (selectLatest) {
                            activity.detailPageView.setUpdatePosition(0);
                        }
                        activity.detailPageView.applyUpdatePosition();
                    }
                }

                if (activity.mediaManager.getSectionCount() <= 0) {
                    activity.headerView.setEnableShare(false);
                } else {
                    activity.headerView.setEnableShare(true);
                    // The footer is attached only on API 16 or later, when sections exist and
                    // DeviceUtils.isSupported() is false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isSupported()) {
                        activity.footerView.attach((AppMain)activity.getApplication());
                    }
                }

                if (activity.sideMenu != null) activity.sideMenu.updateLayout();

                if (activity.pickMode) {
                    // Posting defers collage setup until the list's queued UI work runs, after
                    // this callback returns.
                    activity.dynamicList.post(new CollageEnterTask(this));
                }
            }
        } catch(NullPointerException e) {
            // A NullPointerException anywhere above is logged, and the remaining UI steps are
            // skipped.
            Logger.error("msg : " + e.getMessage());
        }
    }
}
