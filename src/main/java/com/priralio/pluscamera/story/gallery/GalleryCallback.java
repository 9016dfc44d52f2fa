package com.priralio.pluscamera.story.gallery;

public interface GalleryCallback {
    /**
     * Receives the selection count with date, video and photo totals.
     */
    public abstract void onUpdate(boolean dateChanged, int selectedCount, int dateCount, int videoCount, int photoCount);
}
