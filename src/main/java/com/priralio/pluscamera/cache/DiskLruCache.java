package com.priralio.pluscamera.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Disk cache for bitmaps.
 */
public class DiskLruCache {

	/**
	 * Files are named by getFilePath, so a key maps to one file under this directory.
	 */
	private final File directory;

	private final int maxEntries = 3000;

	private long maxSize = 104857600L;
	private int entryCount = 0;
	private int cacheSize = 0;

	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

	private static final FilenameFilter fileFilter = new CacheFileFilter();

	/**
	 * Access order (the true flag) keeps the least recently read or written key first, which evict
	 * removes first.
	 */
	private final Map<String, String> entries = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

	/**
	 * @param directory 캐시 디렉토리
	 * @param maxSize 최대 용량
	 */
	private DiskLruCache(File directory, long maxSize){
		this.directory = directory;
		this.maxSize = maxSize;
	}

	/**
	 * Opens the cache in the given directory, or returns null when the directory
	 * is not writable or has too little usable space.
	 */
	public static DiskLruCache open(final Context context, File directory, long maxSize){
		if(!directory.exists()){
			directory.mkdir();
		}

		// Free space must exceed the whole limit, e.g. more than 100 MiB for 104857600. Otherwise
		// callers get null and must handle it.
		if (directory.isDirectory() && directory.canWrite() && StorageUtils.getUsableSpace(directory) > maxSize) {
			final DiskLruCache cache = new DiskLruCache(directory, maxSize);
			final File[] files = directory.listFiles(fileFilter);
			if (files != null) {
				// Oldest first, so evict takes the least recently written files first.
				Arrays.sort(files, Comparator.comparingLong(File::lastModified));
				for (File file : files) {
					if (file.isFile() && file.getName().startsWith("cache_")) {
						try {
							cache.putEntry(URLDecoder.decode(file.getName().substring("cache_".length()), "UTF-8"), file.getAbsolutePath());
						} catch (UnsupportedEncodingException e) {
							LogUtil.error("DiskLruCache", "open - " + e);
						}
					}
				}
				cache.evict();
			}
			return cache;
		}
		return null;
	}

	/**
	 * 파일로 캐시한다.
	 */
	public void put(String key, Bitmap bitmap) {
		synchronized (entries) {
			// Check if already put in cache
			if (entries.get(key) == null) {
				try {
					final String file = getFilePath(directory, key);
					// compressFormat is a shared field, so it is set and used under the same lock
					// just before writing.
					chooseFormat(key);

					final boolean saved = writeBitmap(bitmap, file);

					if (saved) {
						LogUtil.verbose("DiskLruCache", "write bitmap size : " + new File(file).length());
						putEntry(key, file);
						// Runs after putEntry so the new file counts toward both limits.
						evict();
					}
				} catch (FileNotFoundException e) {
					LogUtil.error("DiskLruCache", "Error in put: " + e.getMessage());
				} catch (IOException e) {
					LogUtil.error("DiskLruCache", "Error in put: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Adds an item to the cache map and updates the entry count and cache size.
	 */
	private void putEntry(final String key, final String value) {
		entries.put(key, value);
		entryCount = entries.size();
		cacheSize += new File(value).length();
	}

	/**
	 * Removes up to four of the least recently used files while the cache is over its limits.
	 */
	private void evict() {
		int index = 0;
		// At most four files go per call, so an overfull cache may take several puts to get back
		// under its limits.
		while (index < 4 && (entryCount > maxEntries || cacheSize > maxSize)) {
			// The first entry in access order is the least recently used one.
			final Map.Entry<String, String> entry = entries.entrySet().iterator().next();
			final File file = new File(entry.getValue());
			final long entrySize = file.length();

			entries.remove(entry.getKey());
			file.delete();
			entryCount = entries.size();
			cacheSize -= entrySize;
			index++;
		}
	}

	/**
	 * Returns the cached bitmap for the key, or null if it is not on disk.
	 */
	public Bitmap get(String key) {
		synchronized (entries) {
			Bitmap bitmap = null;
			final String filePath = entries.get(key);
			if (filePath != null) {
				bitmap = BitmapFactory.decodeFile(filePath);
			} else {
				final String existingFileName = getFilePath(directory, key);
				final File file = new File(existingFileName);

				if (file.exists()) {
					// A file left on disk but missing from the map is registered here, and its
					// size is added to cacheSize.
					putEntry(key, existingFileName);
					bitmap = BitmapFactory.decodeFile(existingFileName);
				}
			}
			return bitmap;
		}
	}

	/**
	 * Creates the cache file path for the given key.
	 */
	public static String getFilePath(File dir, String uri) {
		String filePath = null;
		try {
			// Removing "*" and URL-encoding make the key one file name, e.g. "a/b.jpg" becomes
			// "cache_a%2Fb.jpg". On an encoding error this returns null.
			filePath = dir.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(uri.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.error("DiskLruCache", "createFilePath - " + e);
		}

		return filePath;
	}

	/**
	 * Chooses JPEG for JPEG file names and PNG otherwise.
	 */
	public void chooseFormat(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			// Only all-lowercase or all-uppercase extensions match, so ".Jpg" is stored as PNG.
			if (fileName.endsWith(".jpg") || fileName.endsWith(".JPG") || fileName.endsWith(".jpeg") || fileName.endsWith(".JPEG")) {
				compressFormat = Bitmap.CompressFormat.JPEG;
			} else {
				compressFormat = Bitmap.CompressFormat.PNG;
			}
		} else {
			compressFormat = Bitmap.CompressFormat.PNG;
		}
	}

	/**
	 * Compresses the bitmap into the given file.
	 */
	private boolean writeBitmap(Bitmap bitmap, String fileName) throws IOException, FileNotFoundException {
		boolean result = false;

		if (bitmap != null && !bitmap.isRecycled()) {
			OutputStream outStream = null;
			try {
				outStream = new BufferedOutputStream(new FileOutputStream(fileName), 8 * 1024);
				// PNG ignores the quality value 70.
				result = bitmap.compress(compressFormat, 70, outStream);
			} finally {
				if (outStream != null) {
					outStream.close();
				}
			}
		}
		return result;
	}
}
