package com.priralio.pluscamera.obrara;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Decodes an image file upright and scaled so its longest side is at most size.
 */
public class BitmapDecoder {
	public static Bitmap decodeScaledBitmap(String path, int size, Bitmap.Config config) throws IOException {
		return BitmapUtils.loadScaledBitmap(path, size, config);
	}
}
