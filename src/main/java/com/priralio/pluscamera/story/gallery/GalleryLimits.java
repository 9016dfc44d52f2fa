package com.priralio.pluscamera.story.gallery;

/**
 * Selection limits of the gallery screen, set from its launch mode in onResume, and the largest
 * video size the device can encode, read from the codec check's preferences.
 */
class GalleryLimits {
    /** Photos a movie diary takes at most. */
    static final int MAX_CLIP_PHOTO_COUNT = 50;

    static int maxPhotoCount = MAX_CLIP_PHOTO_COUNT;
    static int minPhotoCount;
    static int maxVideoCount;
    static int videoWidth = 1280;
    static int videoHeight = 720;

    static void setMaxAttachedVideoCount(int count) {
        maxPhotoCount = MAX_CLIP_PHOTO_COUNT;
        maxVideoCount = count;
    }

    static void setMaxPhotoCount(int count) {
        maxPhotoCount = count;
        maxVideoCount = 0;
    }

    static void setVideoSelectCount(int count) {
        maxPhotoCount = 0;
        maxVideoCount = count;
    }

    static void setMinPhotoCount(int count) {
        minPhotoCount = count;
    }

    static int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    static int getMaxVideoCount() {
        return maxVideoCount;
    }

    static int getVideoWidth() {
        return videoWidth;
    }

    static int getVideoHeight() {
        return videoHeight;
    }

    static int getScreenWidth() {
        return videoWidth;
    }

    static int getScreenHeight() {
        return videoHeight;
    }

    static int getMaxVideoWidth() {
        return videoWidth;
    }

    static int getMaxVideoHeight() {
        return videoHeight;
    }
}
