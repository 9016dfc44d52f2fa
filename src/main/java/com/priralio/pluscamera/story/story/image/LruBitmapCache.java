/*
 * Keeps bitmaps by string key within a byte budget of a quarter of the maximum heap, evicting
 * least recently used entries first. currentSize holds the summed sizes of stored bitmaps; put and
 * remove adjust it, and put then trims. The map is synchronized, and put, remove and clear lock it
 * so size and contents change together.
 */
package com.priralio.pluscamera.story.story.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruBitmapCache {
  // access-ordered map: iteration starts at the least recently used entry
  private Map<String, Bitmap> cacheMap = Collections.synchronizedMap(new LinkedHashMap<>(10, 1.5F, true));
  
  private long currentSize = 0L;
  
  private long maxSize = 1000000L;
  
  public LruBitmapCache() {
    // With a 256 MB heap limit, for example, the budget is 64 MB.
    setMaxSize(Runtime.getRuntime().maxMemory() / 4L);
  }
  
  private void setMaxSize(long maxSize) {
    this.maxSize = maxSize;
  }
  
  private long sizeOf(Bitmap bitmap) {
    // A bitmap 100 rows high with 400 bytes per row counts as 40,000; a null value counts as 0.
    return (bitmap == null) ? 0L : (bitmap.getRowBytes() * bitmap.getHeight());
  }
  
  private void trimToSize() {
    if (this.currentSize <= this.maxSize)
      return; 
    // Iteration starts at the least recently used entry; the entry just put is last, so if it
    // alone exceeds the budget everything, it included, is removed.
    Iterator<Map.Entry<String, Bitmap>> iterator = this.cacheMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, Bitmap> entry = iterator.next();
      this.currentSize -= sizeOf(entry.getValue());
      iterator.remove();
      if (this.currentSize <= this.maxSize)
        break; 
    } 
  }
  
  public Bitmap get(String key) {
    Bitmap bitmap = null;
    try {
      if (this.cacheMap.containsKey(key))
        bitmap = this.cacheMap.get(key); 
    } catch (NullPointerException nullPointerException) {
      nullPointerException.printStackTrace();
    } 
    return bitmap;
  }
  
  public void remove(String key) {
    try {
      synchronized (this.cacheMap) {
        if (this.cacheMap.containsKey(key))
          this.currentSize -= sizeOf(this.cacheMap.remove(key)); 
      }
    } catch (NullPointerException nullPointerException) {
      nullPointerException.printStackTrace();
    } 
  }
  
  public void put(String key, Bitmap bitmap) {
    try {
      synchronized (this.cacheMap) {
        // Subtracts the replaced bitmap's size first, so putting a key again does not count it
        // twice.
        if (this.cacheMap.containsKey(key))
          this.currentSize -= sizeOf(this.cacheMap.get(key)); 
        this.cacheMap.put(key, bitmap);
        this.currentSize += sizeOf(bitmap);
        trimToSize();
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } 
  }
  
  public void clear() {
    try {
      synchronized (this.cacheMap) {
        this.cacheMap.clear();
        this.currentSize = 0L;
      }
    } catch (NullPointerException nullPointerException) {
      nullPointerException.printStackTrace();
    } 
  }
}
