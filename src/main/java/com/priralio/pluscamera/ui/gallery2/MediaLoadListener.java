package com.priralio.pluscamera.ui.gallery2;

/**
 * Closes the loading dialog of an edit or delete once the new list is sorted, and passes the
 * result on to the empty view, whose own listener this one replaces.
 */
class MediaLoadListener implements MediaDataManager.LoadListener {
    final GalleryActivity activity;
    private final MediaDataManager.LoadListener emptyState;

    MediaLoadListener(GalleryActivity activity) {
        this.activity = activity;
        this.emptyState = new EmptyStateListener(activity.emptyView);
    }

    @Override
    public void onLoadFinished(boolean isEmpty) {
        activity.dismissLoadingDialog();
        emptyState.onLoadFinished(isEmpty);
    }
}
