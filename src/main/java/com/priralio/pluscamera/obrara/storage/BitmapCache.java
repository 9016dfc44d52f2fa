/*
 * Process-wide holder for one reusable ARGB_8888 bitmap, created lazily by a synchronized
 * getInstance.
 */
package com.priralio.pluscamera.obrara.storage;

import android.graphics.Bitmap;

public class BitmapCache {
	private static BitmapCache instance;

	private Bitmap bitmap;
	private Bitmap backBitmap;

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}

		return instance;
	}

	/**
	 * The held bitmap is reused only when it is live and exactly width by height. A cached
	 * 1080x1920 bitmap asked for as 720x1280 is recycled and replaced, so earlier references to it
	 * become unusable.
	 */
	public Bitmap obtainBitmap(int width, int height) {
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		return bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBackBitmap() {
		return backBitmap;
	}

	public void releaseBitmap() {
		if (bitmap != null) {
			bitmap = null;
		}
	}
}
