/*
 * Wraps a size-bounded LRU map of bitmaps and synchronizes every access on that map, so loader
 * threads and the UI thread can share it. BitmapLruCache counts sizes in kilobytes.
 */
package com.priralio.pluscamera.story.loader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {

    private LruCache<String, Bitmap> lruCache;

    /**
     * maxSize is in kilobytes, matching BitmapLruCache.sizeOf.
     */
    public BitmapCache(int maxSize) {
        lruCache = new BitmapLruCache(this, maxSize);
    }

    public void put(String key, Bitmap value) {
        synchronized (lruCache) {

            // An existing entry wins, and the new value is then not stored.
            if (null == get(key)) {
                lruCache.put(key, value);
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
        synchronized (lruCache) {
            lruCache.evictAll();
        }
    }

}
