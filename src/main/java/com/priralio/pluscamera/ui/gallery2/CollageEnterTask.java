/*
 * Runnable posted by MediaEventListener in pick mode. When the activity has a positive
 * maxSelectCount and is in collage selection mode, it sets both collage count bounds and switches
 * the selection manager, grid adapter, folder view and sliding menu into collage selection.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.ui.gallery2.slidingview.MenuMode;

class CollageEnterTask implements Runnable {

    final MediaEventListener host;

    CollageEnterTask(MediaEventListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.activity.maxSelectCount > 0 && host.activity.selectMode ==  SelectionManager.SelectionMode.COLLAGE) {
            // Min and max get the same value, maxSelectCount.
            GalleryFilterPresets.setCollageMinCount(host.activity.maxSelectCount);
            GalleryFilterPresets.setCollageMaxCount(host.activity.maxSelectCount);

            host.activity.selectionManager.setMode(SelectionManager.SelectionMode.COLLAGE);
            host.activity.dynamicList.getGalleryAdapter().setSelectionMode(true);
            host.activity.folderView.setSelectMode(true);
            host.activity.slidingController.setMenuMode(MenuMode.GALLERY_COLLAGE);
        }
    }

}
