package com.priralio.pluscamera.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.priralio.pluscamera.util.StorageUtils;

import java.io.File;

public class BitmapCache {
	private final Object lock = new Object();
	private DiskLruCache diskCache;
	/**
	 * Starts true so get blocks until the background open ends, even when open returns null.
	 */
	private boolean loading = true;

	private class OpenDiskCacheTask extends AsyncTask<File, Void, Void> {
		private final Context appContext;

		public OpenDiskCacheTask(Context context){
			appContext = context;
		}

		@Override
		protected Void doInBackground(File... params) {
			synchronized (lock) {
				final File cacheDir = params[0];
				// 104857600 is 100 MiB, and open also needs more than that much free space.
				diskCache = DiskLruCache.open(appContext, cacheDir, 104857600L);
				loading = false;
				lock.notifyAll();
			}
			return null;
		}

	}

	public BitmapCache(Context context){
		final File cacheDir = getCacheDir(context,"thumbnails");
		new OpenDiskCacheTask(context).execute(cacheDir);
	}

	public void put(String url, Bitmap bitmap){
		synchronized (lock) {
			// only write when not already on the disk cache
			if(diskCache!=null && diskCache.get(url) == null)
				diskCache.put(url, bitmap);
		}
	}

	public Bitmap get(String thumbnailPath){
		synchronized (lock) {
			while(loading){
				try{
					// Waits in a loop because of spurious wakeups. An interrupt is swallowed and
					// waiting goes on.
					lock.wait();
				} catch (InterruptedException e) {}
			}

			return diskCache != null ? diskCache.get(thumbnailPath) : null;
		}
	}


	/**
	 * Returns the cache directory with the given name.
	 */
	public static File getCacheDir(Context context, String uniqueName) {
		// Check if media is mounted or storage is built-in, if so, try and use external cache dir
		// otherwise use internal cache dir
		final String cachePath =Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !StorageUtils.isExternalStorageRemovable() ?  StorageUtils.getExternalCacheDir(context).getPath() : context.getCacheDir().getPath();
		return new File(cachePath + File.separator + uniqueName);
	}
}
