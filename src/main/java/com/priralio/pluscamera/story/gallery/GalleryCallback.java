package com.priralio.pluscamera.story.gallery;

public interface GalleryCallback {
    /**
     * Receives a layout change of the view and its new bounds.
     */
    public abstract void onLayoutChanged(boolean changed, int left, int top, int right, int bottom);
}
