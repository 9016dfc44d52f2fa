/*
 * LruCache whose entry size is a bitmap's byte count in KiB, so the capacity passed from
 * BitmapCache is a KiB budget.
 */
package com.priralio.pluscamera.ui.gallery2.imageloader;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class SizedLruCache extends LruCache<String, Bitmap> {
    final BitmapCache owner;

    SizedLruCache(BitmapCache bitmapCache, int size) {
        super(size);
        this.owner = bitmapCache;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return computeSize(key, bitmap);
    }

    /**
     * Uses getByteCount from API 12, and row bytes times height before that. For example, a
     * 1000x750 ARGB_8888 bitmap is 3,000,000 bytes and counts as 2929 KiB after integer division.
     */
    protected int computeSize(String key, Bitmap bitmap) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                ? bitmap.getByteCount() / 1024 : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }
}
