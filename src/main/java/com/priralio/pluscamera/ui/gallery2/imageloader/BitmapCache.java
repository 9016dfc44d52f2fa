/*
 * Wraps a SizedLruCache of bitmaps keyed by string and holds the inner cache's monitor around
 * every operation, so worker threads and callers can share one instance. Capacity is counted in
 * the units SizedLruCache.sizeOf returns, which are kilobytes.
 */
package com.priralio.pluscamera.ui.gallery2.imageloader;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.util.Map;

public class BitmapCache {

    private LruCache<String, Bitmap> lruCache;

    public BitmapCache(int size) {
        lruCache = new SizedLruCache(this, size);
    }

    /**
     * Keeps the first bitmap stored under a key, so a later put with the same key is ignored. The
     * nested get call re-enters the same monitor.
     */
    public void put(String key, Bitmap bitmap) {
        synchronized (lruCache) {
            if (get(key) == null) {
                lruCache.put(key, bitmap);
            }
        }
    }

    public Bitmap get(String key) {
        synchronized (lruCache) {
            return lruCache.get(key);
        }
    }

    public boolean remove(String key) {
        synchronized (lruCache) {
            lruCache.remove(key);
            return true;
        }
    }

    public void clear() {
        // Below API M, and only where the release name is not "M", each cached bitmap that is not
        // already recycled is recycled before eviction. On later releases the entries are only
        // evicted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !Build.VERSION.RELEASE.equalsIgnoreCase("M")) {
            synchronized (lruCache) {
                Map<String, Bitmap> cacheMap = lruCache.snapshot();
                for (Map.Entry<String, Bitmap> entry : cacheMap.entrySet()) {
                    Bitmap bmp = entry.getValue();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                lruCache.evictAll();
            }
        } else {
            synchronized (lruCache) {
                lruCache.evictAll();
            }
        }
    }

}
