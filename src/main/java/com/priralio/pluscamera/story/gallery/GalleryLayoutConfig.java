package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Cell positions and row heights of the gallery rows for each column mode of GalleryGroupView,
 * worked out once per screen from its width. The rect arrays keep their identity, so holders of
 * an array see each new init.
 */
public class GalleryLayoutConfig {
    public static final Rect[] twoColumnRects = newRects();
    public static final Rect[] threeColumnRects = newRects();
    public static final Rect[] threeColumnBigRects = newRects();
    public static final Rect[] sixColumnRects = newRects();
    public static final Rect[] folderTwoColumnRects = newRects();
    public static final Rect[] folderThreeColumnRects = newRects();
    /** A folder's cells before and after the zoom of its content list. */
    public static final Rect[] cellRects = folderTwoColumnRects;
    public static final Rect[] imageRects = folderThreeColumnRects;
    /** The thumbnail of a row of the folder list. */
    public static final Rect itemRect = new Rect();

    public static int twoColumnHeight;
    public static int threeColumnHeight;
    public static int sixColumnHeight;
    public static int folderTwoColumnHeight;
    public static int folderThreeColumnHeight;
    /** Height of a header row, whose grid is hidden. */
    public static float defaultHeight;
    public static int rowWidth;
    public static int statusBarHeight;
    static boolean wideScreen;

    private static final Point savedScrollPosition = new Point(-1, 0);

    private static Rect[] newRects() {
        Rect[] rects = new Rect[GalleryGroupView.ITEM_COUNT];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new Rect();
        }
        return rects;
    }

    public static void init(Context context, int orientation) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        wideScreen = orientation == Configuration.ORIENTATION_LANDSCAPE;
        rowWidth = metrics.widthPixels;
        defaultHeight = 48 * metrics.density;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;

        int gap = Math.round(2 * metrics.density);
        twoColumnHeight = layout(twoColumnRects, 2, gap);
        threeColumnHeight = layout(threeColumnRects, 3, gap);
        layout(threeColumnBigRects, 3, 0);
        sixColumnHeight = layout(sixColumnRects, 6, gap);
        folderTwoColumnHeight = layout(folderTwoColumnRects, 2, gap);
        folderThreeColumnHeight = layout(folderThreeColumnRects, 3, gap);

        int thumb = rowWidth / 4;
        itemRect.set(0, 0, thumb, thumb);
    }

    /**
     * Places the cells row by row in square cells of width / columns, each shrunk by the gap, and
     * returns the row height.
     */
    private static int layout(Rect[] rects, int columns, int gap) {
        int size = rowWidth / columns;
        for (int i = 0; i < rects.length; i++) {
            int left = (i % columns) * size;
            int top = (i / columns) * size;
            rects[i].set(left + gap, top + gap, left + size - gap, top + size - gap);
        }
        return size;
    }

    public static boolean isWideScreen() {
        return wideScreen;
    }

    public static Point getSavedScrollPosition() {
        return new Point(savedScrollPosition);
    }

    public static void clearSavedScrollPosition() {
        savedScrollPosition.set(-1, 0);
    }

    public static boolean isScrollPositionRestored() {
        return savedScrollPosition.x < 0;
    }
}
