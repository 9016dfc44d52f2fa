/*
 * LruCache whose capacity is counted in kilobytes of bitmap memory rather than entry count, so
 * MemoryCache's budget bounds total bitmap size.
 */
package com.priralio.pluscamera.cache;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class SizedLruCache extends LruCache<String, Bitmap> {
    final MemoryCache owner;

    SizedLruCache(MemoryCache owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return computeSize(key, bitmap);
    }

    protected int computeSize(String key, Bitmap bitmap) {
        final int kbSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            kbSize = bitmap.getByteCount() / 1024;
        } else {
            // Older platforms lack getByteCount; row bytes times height gives the same buffer
            // size, e.g. 800 × 200 = 160000 bytes, which is 156 KB after integer division.
            kbSize = (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
        }
        return kbSize;
    }
}
