package com.priralio.pluscamera.story.utils;

import android.graphics.Bitmap;

/**
 * Hands the picture being edited from one story edit screen to the next: the working bitmap and
 * the original it was made from.
 */
public final class BitmapPool {

    private static final BitmapPool INSTANCE = new BitmapPool();

    private Bitmap bitmap;
    private Bitmap originalBitmap;

    private BitmapPool() {
    }

    public static BitmapPool getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void put(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public synchronized Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public synchronized void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
    }

    /** A mutable bitmap of the size, ready to draw into. */
    public Bitmap obtain(int width, int height) {
        return Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    /**
     * Frees the working bitmap before another one takes its place; the given bitmap, which is to
     * be kept, and the original are left alone.
     */
    public synchronized void recycle(Bitmap keep) {
        if (bitmap != null && bitmap != keep && bitmap != originalBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /** Forgets both bitmaps; views that still show them keep them alive. */
    public synchronized void clear() {
        bitmap = null;
        originalBitmap = null;
    }
}
