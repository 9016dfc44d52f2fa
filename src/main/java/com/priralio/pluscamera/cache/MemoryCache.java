/*
 * Holds decoded bitmaps by string key in a size-bounded LruCache, synchronizing each access on the
 * cache; put never replaces an existing entry.
 */
package com.priralio.pluscamera.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemoryCache {
    private LruCache<String, Bitmap> cache;

    public MemoryCache(int cacheSize) {
        cache = new SizedLruCache(this, cacheSize);
    }

    public void put(String key, Bitmap value) {
        synchronized (cache) {
            // The first bitmap stored for a key is kept.
            if (get(key) == null) {
                cache.put(key, value);
            }
        }
    }

    public Bitmap get(String key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    public void clear() {
        synchronized (cache) {
            cache.evictAll();
        }
    }
}
