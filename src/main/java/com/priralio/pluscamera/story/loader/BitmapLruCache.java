/*
 * LRU cache of bitmaps that measures size in kilobytes and recycles the bitmaps it evicts.
 */
package com.priralio.pluscamera.story.loader;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                Bitmap newValue) {
        onEntryRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return byteSize(key, value);
    }

    /**
     * Integer division rounds down. A 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39;
     * anything under 1024 bytes counts as 0.
     */
    protected int byteSize(String key, Bitmap value) {
		final int ONE_KILO_BYTE = 1024;

		int byteSize = 0;
		// getByteCount exists only from API 12, so earlier releases use row stride times height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			byteSize = value.getByteCount() / ONE_KILO_BYTE;
		} else {
			byteSize = (value.getRowBytes() * value.getHeight()) / ONE_KILO_BYTE;
		}

        return byteSize;
    }

    protected void onEntryRemoved(boolean evicted, String key,
                                  Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Explicit removals and replacements pass evicted=false and keep their bitmap. evictAll,
        // used by BitmapCache.clear, reports evicted=true and so recycles every entry.
        if (evicted && null != oldValue && !oldValue.isRecycled()) {
            oldValue.recycle();
        }
    }
}
