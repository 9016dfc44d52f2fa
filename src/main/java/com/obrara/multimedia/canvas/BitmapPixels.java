package com.obrara.multimedia.canvas;

import android.graphics.Bitmap;

/* package */final class BitmapPixels {

	private BitmapPixels() {
	}

	/**
	 * The bitmap's ARGB pixels, row by row. With preMultipliedAlpha each colour channel is scaled
	 * by the pixel's alpha.
	 */
	static int[] getPixels(Bitmap bitmap, boolean preMultipliedAlpha) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		if (preMultipliedAlpha) {
			for (int i = 0; i < pixels.length; i++) {
				int c = pixels[i];
				int a = c >>> 24;
				if (a != 255) {
					int r = ((c >> 16) & 0xFF) * a / 255;
					int g = ((c >> 8) & 0xFF) * a / 255;
					int b = (c & 0xFF) * a / 255;
					pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
				}
			}
		}
		return pixels;
	}
}
