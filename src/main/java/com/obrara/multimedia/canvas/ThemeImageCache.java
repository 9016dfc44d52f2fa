/*
 * Stores images as raw int pixel files in a theme_image folder under the app cache directory and
 * reads them back into PixelCanvas objects. One shared instance comes from getInstance, which
 * empties the folder when it first creates it; reset empties it again and drops the instance.
 * Writes and reads go through memory-mapped FileChannels, and each access to a file name is
 * wrapped in lockKey and unlockKey, which keep a ReentrantLock per name in a map. savePixels skips
 * writing when isValid finds a file whose length already matches its header.
 */
package com.obrara.multimedia.canvas;

import android.content.Context;
import android.graphics.Bitmap;

import com.obrara.precondition.Logger;
import com.obrara.precondition.Preconditions;
import com.obrara.multimedia.util.ImageSize;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

// Each cache file holds the width and height followed by the pixels, all stored as ints.
public class ThemeImageCache
{
	private static ThemeImageCache instance;

	/**
	 * Maps a file name to its lock; unlockKey removes the entry on every unlock, so an entry
	 * exists only while the lock is being taken or held.
	 */
	private final ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<String, ReentrantLock>();
	private final Object lockGuard = new Object();
	private final Object unlockGuard = new Object();

	private final Context context;
	private final File cacheDir;

	private ThemeImageCache(Context context)
	{
		Preconditions.checkNotNull(context);

		this.context = context;
		this.cacheDir = new File(this.context.getCacheDir(), "theme_image");
		this.cacheDir.mkdir();
	}

	public synchronized static ThemeImageCache getInstance(Context context)
	{
		if (ThemeImageCache.instance == null)
		{
			ThemeImageCache.instance = new ThemeImageCache(context);
			// Runs only on first creation, deleting whatever files the folder already holds.
			instance.clearFiles();
		}
		return ThemeImageCache.instance;
	}

	void clearFiles()
	{
		File[] files = cacheDir.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				file.delete();
			}
		}
	}

	boolean isCached(String fileName)
	{
		return isValid(fileName);
	}

	private ImageSize loadSize(String fileName) throws IOException
	{
		File file = new File(cacheDir, fileName);
		return readSize(file);
	}

	private ImageSize readSize(File file) throws IOException
	{
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		int width;
		int height;
		try
		{
			width = raf.readInt();
			height = raf.readInt();
		} finally
		{
			raf.close();
		}
		return new ImageSize(width, height);
	}

	private boolean isValid(String fileName)
	{
		File file = new File(cacheDir, fileName);
		// A file of 8 bytes or less holds no more than the header, so it is rejected before being
		// opened.
		if (file.isFile() && (file.length() > 8))
		{
			try
			{
				lockKey(fileName);
				ImageSize size = readSize(file);
				// Each pixel takes 4 bytes after the 8-byte header; a 10x20 image has 200 pixels,
				// so its file must be exactly 808 bytes.
				int expectedSize = size.getPixelCount() * 4 + 8;
				if (file.length() == expectedSize)
					return true;
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				unlockKey(fileName);
			}
		}
		return false;
	}

	void saveBitmap(String fileName, Bitmap bitmap, boolean preMultipliedAlpha)
	{
		int[] pixels = BitmapPixels.getPixels(bitmap, preMultipliedAlpha);
		savePixels(fileName, pixels, bitmap.getWidth(), bitmap.getHeight());
	}

	void savePixels(String fileName, int[] pixels, int width, int height)
	{
		if (isValid(fileName))
		{
			Logger.debug("Image cache already exist.");
		} else
		{
			try
			{
				lockKey(fileName);
				File file = new File(cacheDir, fileName);
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				FileChannel fc = raf.getChannel();
				try
				{
					// Same size rule as isValid; mapping this many bytes in READ_WRITE mode
					// extends the file to that length.
					int fileSize = 8 + pixels.length * 4;
					IntBuffer buffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, fileSize).asIntBuffer();
					buffer.put(width);
					buffer.put(height);
					buffer.put(pixels);
				} finally
				{
					fc.close();
					raf.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				unlockKey(fileName);
			}
		}
	}

	PixelCanvas loadCanvas(String fileName) throws IOException
	{
		// The header is read first so the canvas can be built at the stored size before pixels are
		// copied in.
		ImageSize size = loadSize(fileName);
		PixelCanvas canvas = new PixelCanvas(size, false);
		readPixels(fileName, canvas);
		return canvas;
	}

	void readPixels(String fileName, PixelCanvas canvas) throws IOException
	{

		try
		{
			lockKey(fileName);
			File file = new File(cacheDir, fileName);
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			FileChannel fc = raf.getChannel();
			try
			{
				IntBuffer intBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size()).asIntBuffer();
				int width = intBuffer.get();
				int height = intBuffer.get();
				// The stored size is applied before width*height ints are copied into
				// canvas.pixels from index 0.
				canvas.setSize(width, height);
				intBuffer.get(canvas.pixels, 0, width*height);
			} finally
			{
				fc.close();
				raf.close();
			}
		} finally
		{
			unlockKey(fileName);
		}
	}

	private void lockKey(String fileName)
	{
		// lock() is called inside this block, so while it waits, other lockKey calls wait on
		// lockGuard as well.
		synchronized (lockGuard)
		{
			ReentrantLock lock = locks.get(fileName);
			if (lock == null)
			{
				lock = new ReentrantLock();
			}
			lock.lock();
			locks.put(fileName, lock);
		}
	}

	private void unlockKey(String fileName)
	{
		synchronized (unlockGuard)
		{
			// The entry is removed as the lock is released, so the next lockKey for this name
			// creates a fresh lock.
			ReentrantLock lock = locks.remove(fileName);
			lock.unlock();
		}
	}

	public void reset()
	{
		clearFiles();
		// With instance cleared, the next getInstance builds a new cache and empties the folder
		// again.
		instance = null;
	}
}
