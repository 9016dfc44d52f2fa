/*
 * Selection listener that copies filter settings from SelectionManager into the MediaGridAdapter
 * fields that getView reads.
 */
package com.priralio.pluscamera.ui.gallery2;

class FilterChangeListener implements SelectionManager.SelectionListener{
    final MediaGridAdapter mediaAdapter;


    FilterChangeListener(MediaGridAdapter adapter) {
        super();
        this.mediaAdapter = adapter;
    }

    /**
     * Nothing is redrawn here; rows pick up the new values the next time getView binds them. The
     * argument named minDate is stored in maxDate, which getView uses as an upper bound on a
     * video's dateTaken.
     */
    public void onButtonsChanged(boolean showImages, boolean showVideos, boolean showSharedOnly, long minDuration, long maxDuration, long minDate, boolean rotate) {
        mediaAdapter.showImages = showImages;
        mediaAdapter.showVideos = showVideos;
        mediaAdapter.showSharedOnly = showSharedOnly;
        mediaAdapter.minDuration = minDuration;
        mediaAdapter.maxDuration = maxDuration;
        mediaAdapter.maxDate = minDate;
    }

    public void onSelectionChanged(SelectionManager.SelectionMode mode, int maxItems, int maxCompleteItems, long minItems,
                                   int maxDate, int count, long seed) {
        // Only the mode is kept; the other arguments are not read.
        mediaAdapter.mediaFilter = mode;
    }
}
