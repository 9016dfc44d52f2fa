/*
 * Copies GalleryActionState into GalleryExpandableAdapter's package-visible fields, which
 * getGroupView and getChildView read when binding rows. Settings callbacks copy the two flags plus
 * the start, end and position values. Mode callbacks store the mode and position index. In
 * MAKE_CLIP mode they also recompute highlightGroup and highlightChild by comparing the reported
 * counts with the adapter's limits.
 */
package com.priralio.pluscamera.story.gallery;

class GalleryAdapterListener implements GalleryActionState.GalleryStateListener {

    final GalleryExpandableAdapter adapter;

    GalleryAdapterListener(GalleryExpandableAdapter GalleryExpandableAdapter) {
        this.adapter = GalleryExpandableAdapter;
    }

    @Override
    public void onSettingsChanged(boolean canPlay, boolean clipAvailable, long startTime,
                               long endTime, long currentPosition, boolean totalClipAvailable) {
        this.adapter.clipAvailable = canPlay;
        this.adapter.canPlay = clipAvailable;
        // startTime and endTime set the inclusive dateTaken window that getChildView uses to
        // enable video items.
        this.adapter.startTime = startTime;
        this.adapter.endTime = endTime;
        this.adapter.duration = currentPosition;
    }

    @Override
    public void onModeChanged(GalleryActionState.ActionMode playbackMode, int clipCount, long clipDurationSum,
                              int progressRate, int playbackPositionIndex, long playbackPosition) {

        this.adapter.mode = playbackMode;
        this.adapter.playbackPosition = playbackPositionIndex;

        // Outside MAKE_CLIP both highlight flags keep whatever value they last had.
        if (playbackMode == GalleryActionState.ActionMode.MAKE_CLIP) {
            // highlightGroup turns on when progressRate equals initialWidth, the photo limit read
            // from GalleryLimits. Each match redraws the list, and a mismatch redraws only if the
            // flag was set. For example, with a limit of 10, a rate of 10 sets the flag and a
            // later 9 clears it with one redraw.
            if (this.adapter.initialWidth == progressRate) {
                this.adapter.highlightGroup = true;
                this.adapter.notifyDataSetChanged();
            } else if (this.adapter.highlightGroup) {
                this.adapter.highlightGroup = false;
                this.adapter.notifyDataSetChanged();
            }

            // The same rule applies to the video limit held in initialHeight, compared against
            // playbackPositionIndex and driving highlightChild.
            if (this.adapter.initialHeight == playbackPositionIndex) {
                this.adapter.highlightChild = true;
                this.adapter.notifyDataSetChanged();
            } else if (this.adapter.highlightChild) {
                this.adapter.highlightChild = false;
                this.adapter.notifyDataSetChanged();
            }
        }
    }

}
