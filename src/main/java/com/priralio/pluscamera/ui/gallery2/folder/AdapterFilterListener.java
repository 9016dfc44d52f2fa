/*
 * Copies filter settings from SelectionManager callbacks into package-visible fields of one
 * FolderContentAdapter, which getView reads on the next bind, since neither callback here asks the
 * list to redraw. Button changes set which media types show and the video size and date bounds;
 * selection changes set the selected counts and the active filter mode.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import com.priralio.pluscamera.ui.gallery2.SelectionManager;

/**
 * This listener reacts to selection criteria changes in SelectionManager.
 * The Adapter should set its filtering information to the latest selection.
 *
 */
class AdapterFilterListener implements SelectionManager.SelectionListener {
    final FolderContentAdapter adapter;
    AdapterFilterListener(FolderContentAdapter outer) { adapter = outer; }

    @Override
    public void onButtonsChanged(boolean showImages, boolean showGif, boolean showVideos,
                                 long minSize, long maxSize, long maxDate, boolean showStory) {
        adapter.showImages = showImages;
        adapter.showVideos = showVideos;
        adapter.minSize = minSize;
        adapter.maxSize = maxSize;
        adapter.maxDate = maxDate;
    }

    @Override
    public void onSelectionChanged(SelectionManager.SelectionMode type, int posFrom, int posTo,
                                   long sizeLimit, int countImg, int countVid,
                                   long sizeCurrent) {
        // Video count goes to mediaCount and image count to imageCount; the position and size
        // arguments are not kept.
        adapter.mediaCount = countVid;
        adapter.imageCount = countImg;
        adapter.filterType = type;
    }

};
