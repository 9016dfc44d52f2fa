package com.priralio.pluscamera.story.gallery;

import android.graphics.Rect;

/**
 * The GalleryLayoutConfig cells under the names of the pinch animation: collapsed is two columns,
 * expanded three, compact three beside the header and full six.
 */
class ScreenUtil {
    static final Rect[] collapsedRects = GalleryLayoutConfig.twoColumnRects;
    static final Rect[] expandedRects = GalleryLayoutConfig.threeColumnRects;
    static final Rect[] compactRects = GalleryLayoutConfig.threeColumnBigRects;
    static final Rect[] fullRects = GalleryLayoutConfig.sixColumnRects;

    static boolean isWideScreen() {
        return GalleryLayoutConfig.wideScreen;
    }

    static boolean isSmallScreen() {
        return GalleryLayoutConfig.wideScreen;
    }
}
