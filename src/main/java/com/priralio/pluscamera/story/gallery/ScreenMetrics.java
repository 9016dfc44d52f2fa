/*
 * Public static read-throughs of GalleryLimits for code outside its package, read at each call so
 * they track the latest limit setters.
 */
package com.priralio.pluscamera.story.gallery;

/**
 * The gallery limits as the folder and footer views read them.
 */
public class ScreenMetrics {
    public static int getWidth() {
        // The stored video size, not the display's.
        return GalleryLimits.videoWidth;
    }

    public static int getHeight() {
        return GalleryLimits.videoHeight;
    }

    public static int getMaxCount() {
        // This and both video-count getters return the same limit.
        return GalleryLimits.maxVideoCount;
    }

    public static int getMaxClipPhotoCount() {
        return GalleryLimits.maxPhotoCount;
    }

    public static int getMaxClipVideoCount() {
        return GalleryLimits.maxVideoCount;
    }

    public static int getMaxSelectPhotoCount() {
        return GalleryLimits.maxPhotoCount;
    }

    public static int getMaxSelectVideoCount() {
        return GalleryLimits.maxVideoCount;
    }
}
