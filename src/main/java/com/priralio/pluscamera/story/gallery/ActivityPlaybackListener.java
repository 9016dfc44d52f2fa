/*
 * Passes GalleryActionState mode changes on to MovieDiaryGalleryActivity. Each onModeChanged hands
 * clipCount to the activity's itemPositionListener when one is set, and refreshes the main list's
 * adapter when the count is zero. Settings changes are ignored.
 */
package com.priralio.pluscamera.story.gallery;

class ActivityPlaybackListener implements GalleryActionState.GalleryStateListener {

    final MovieDiaryGalleryActivity activity;

    ActivityPlaybackListener(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsChanged(boolean canPlay, boolean clipAvailable, long startTime,
            long endTime, long currentPosition, boolean totalClipAvailable) {

    }

    @Override
    public void onModeChanged(GalleryActionState.ActionMode playbackMode, int clipCount, long clipDurationSum,
            int progressRate, int playbackPositionIndex, long playbackPosition) {
        if (activity.itemPositionListener != null) {
            activity.itemPositionListener.onItemPosition(clipCount);
        }

        // When no clips remain, notifyDataSetChanged rebinds every visible row so stale selection
        // states are redrawn.
        if (clipCount == 0) {
            activity.mainList.getExpandableAdapter().notifyDataSetChanged();
        }
    }

}
