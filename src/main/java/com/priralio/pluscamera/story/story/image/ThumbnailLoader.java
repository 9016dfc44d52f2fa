/*
 * Loads downsampled bitmaps for content URIs into ImageViews off the main thread, with one shared
 * instance from getInstance. display records which URL each view is bound to, then shows a cached
 * bitmap or a placeholder and submits a BitmapLoadTask to a five-thread pool; that task decodes,
 * caches, and posts a BitmapDisplayTask to the handler, which is tied to the looper of the thread
 * that first called getInstance. Each stage checks the view's current binding and drops the work
 * if the view was rebound, so a reused view does not get an older image.
 */
package com.priralio.pluscamera.story.story.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.priralio.pluscamera.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {
  private LruBitmapCache cache;
  
  private ExecutorService executor;
  
  /**
   * Weak keys let views be collected without being removed here; each value is the URL the view
   * was last asked to show.
   */
  private Map<ImageView, String> viewUrls;
  
  private Context context;
  
  private int placeholderResId;
  
  private Handler handler;
  
  private static ThumbnailLoader instance;
  
  private ThumbnailLoader(Context context) {
    this.cache = new LruBitmapCache();
    this.viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    this.handler = new Handler();
    this.placeholderResId = R.drawable.bg_img_1;
    this.context = context;
    this.executor = Executors.newFixedThreadPool(5);
  }
  
  /**
   * Later calls ignore their context argument; keeping the application context avoids holding an
   * activity.
   */
  public static synchronized ThumbnailLoader getInstance(Context context) {
    if (instance == null)
      instance = new ThumbnailLoader(context.getApplicationContext()); 
    return instance;
  }
  
  public void display(String url, int position, ImageView view) {
    // Recording the binding first makes older in-flight loads for this view see themselves as
    // stale.
    this.viewUrls.put(view, url);
    Bitmap bitmap = this.cache.get(url);
    if (bitmap != null) {
      view.setImageBitmap(bitmap);
    } else {
      submitLoad(url, position, view);
      view.setImageResource(this.placeholderResId);
    } 
  }
  
  public void removeFromCache(String url) {
    this.cache.remove(url);
  }
  
  public void clearAll() {
    this.viewUrls.clear();
    clearCache();
  }
  
  public void clearCache() {
    this.cache.clear();
  }
  
  private void submitLoad(String url, int position, ImageView view) {
    LoadRequest loadRequest = new LoadRequest(url, position, view);
    this.executor.submit(new BitmapLoadTask(loadRequest));
  }
  
  private class BitmapLoadTask implements Runnable {
    ThumbnailLoader.LoadRequest request;
    
    BitmapLoadTask(ThumbnailLoader.LoadRequest request) {
      this.request = request;
    }
    
    @Override
    public void run() {
      try {
        // Skips decoding if the view was rebound while the task waited in the queue.
        if (ThumbnailLoader.this.isRequestStale(this.request))
          return; 
        Bitmap bitmap = ThumbnailLoader.this.loadBitmap(this.request.url);
        // A null result is cached too; it counts as size 0 and get returns null for it, so a later
        // display loads again.
        ThumbnailLoader.this.cache.put(this.request.url, bitmap);
        // Re-checks after the slow decode; the cached bitmap still serves later display calls.
        if (ThumbnailLoader.this.isRequestStale(this.request))
          return; 
        ThumbnailLoader.BitmapDisplayTask bitmapDisplayTask = new ThumbnailLoader.BitmapDisplayTask(bitmap, this.request);
        ThumbnailLoader.this.handler.post(bitmapDisplayTask);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      } 
    }
  }
  
  private Bitmap loadBitmap(String url) {
    Bitmap bitmap = null;
    try {
      Uri uri = Uri.parse(url);
      bitmap = decodeUri(uri);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      // Emptying the cache on out of memory drops its bitmaps before null is returned.
      if (throwable instanceof OutOfMemoryError)
        this.cache.clear(); 
    } 
    return bitmap;
  }
  
  private Bitmap decodeUri(Uri uri) {
    Bitmap bitmap = null;
    try {
      InputStream inputStream = this.context.getContentResolver().openInputStream(uri);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the dimensions; the stream is closed and reopened because the
      // second pass must start from the beginning.
      options.inJustDecodeBounds = true;
      try {
        BitmapFactory.decodeStream(inputStream, null, options);
      } finally {
        inputStream.close();
      }
      if (options.outWidth == -1 || options.outHeight == -1)
        return null; 
      // Integer division happens before the ratio becomes a double: a 4000×3000 image gives
      // 4000/300 = 13, sample size 8, and a 500×375 bitmap; a longest side of 400 gives 1 and no
      // downsampling.
      int longestSide = (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;
      // scale the longest side down to roughly 300 pixels
      double d = (longestSide > 300) ? (longestSide / 300) : 1.0D;
      options = new BitmapFactory.Options();
      options.inSampleSize = calculateSampleSize(d);
      inputStream = this.context.getContentResolver().openInputStream(uri);
      try {
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
      } finally {
        inputStream.close();
      }
    } catch (FileNotFoundException fileNotFoundException) {
      fileNotFoundException.printStackTrace();
    } catch (IOException iOException) {
      iOException.printStackTrace();
    } 
    return bitmap;
  }
  
  private int calculateSampleSize(double ratio) {
    // Rounds down to a power of two, e.g. 13.0 gives 8; a ratio below 1 gives 0, which is mapped
    // to 1.
    int sampleSize = Integer.highestOneBit((int)Math.floor(ratio));
    return (sampleSize == 0) ? 1 : sampleSize;
  }
  
  private class BitmapDisplayTask implements Runnable {
    Bitmap bitmap;
    
    ThumbnailLoader.LoadRequest request;
    
    public BitmapDisplayTask(Bitmap bitmap, ThumbnailLoader.LoadRequest request) {
      this.bitmap = bitmap;
      this.request = request;
    }
    
    @Override
    public void run() {
      // This last check runs on the handler's thread, just before the view is touched.
      if (ThumbnailLoader.this.isRequestStale(this.request))
        return; 
      if (this.bitmap != null) {
        this.request.view.setImageBitmap(this.bitmap);
      } else {
        this.request.view.setImageResource(ThumbnailLoader.this.placeholderResId);
      } 
    }
  }
  
  // true when the view has since been bound to another url
  private boolean isRequestStale(LoadRequest request) {
    // A missing binding, after clearAll or once the view was collected, also counts as stale.
    String str = this.viewUrls.get(request.view);
    return (str == null || !str.equals(request.url));
  }
  
  /**
   * Bundles one display call's URL, position and target view for the tasks to check against
   * viewUrls.
   */
  private class LoadRequest {
    public String url;
    
    public int position;
    
    public ImageView view;
    
    public LoadRequest(String url, int position, ImageView view) {
      this.url = url;
      this.position = position;
      this.view = view;
    }
  }
}
