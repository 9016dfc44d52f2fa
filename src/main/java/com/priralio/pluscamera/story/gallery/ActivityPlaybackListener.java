package com.priralio.pluscamera.story.gallery;

class ActivityPlaybackListener implements PlaybackEvents.PlaybackListener {

    final MovieDiaryGalleryActivity activity;

    ActivityPlaybackListener(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    /**
     * Flag changes are ignored here.
     */
    @Override
    public void onFlagsChanged(boolean canPlay, boolean clipAvailable, long startTime,
            long endTime, long currentPosition, boolean totalClipAvailable) {

    }

    @Override
    public void onModeChanged(PlaybackEvents.PlaybackMode playbackMode, int clipCount, long clipDurationSum,
            int progressRate, int playbackPositionIndex, long playbackPosition) {
        if (activity.itemPositionListener != null) {
            activity.itemPositionListener.onItemCountChanged(clipCount);
        }

        // The item count goes to the listener on every mode change. The list is redrawn only when
        // the clip count is zero.
        if (clipCount == 0) {
            activity.mainList.getExpandableAdapter().notifyDataSetChanged();
        }
    }

}
