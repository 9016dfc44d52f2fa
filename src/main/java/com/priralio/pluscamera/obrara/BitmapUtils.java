/*
 * Loads an image file as a bitmap no larger than a requested size, turned upright by its EXIF
 * orientation, and draws one bitmap into another. loadScaledBitmap reads the orientation first. It
 * then decodes only the bounds so calculateSampleSize can pick a subsampling factor, and decodes
 * the pixels. It hands off to rotateAndScale when the result is too large or needs turning, and
 * finally copies it to the requested config. Each replaced intermediate bitmap is recycled only
 * after its successor has been built from it.
 */
package com.priralio.pluscamera.obrara;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {
	/**
	 * 한 비트맵에 다른 비트맵을 그려넣습니다.
	 */
	public static void drawBitmapInto(Bitmap toBitmap, Bitmap fromBitmap, Rect rect) {
		Canvas canvas = new Canvas(toBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(fromBitmap, rect, new Rect(0, 0, toBitmap.getWidth(), toBitmap.getHeight()), paint);
	}

	/**
	 * path에 있는 이미지를 가져옵니다.
	 * 
	 */
	public static Bitmap loadScaledBitmap(final String path, int size, Bitmap.Config config) throws IOException {
		File f = new File(path);

		if (f.exists() == false) {
			throw new FileNotFoundException();
		}

		int degree;
		ExifInterface ei = new ExifInterface(path);
		// A missing tag reads as normal. Mirrored or transposed orientations fall to the default
		// branch and get no rotation.
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_270:
			// A quarter turn the other way is kept as a negative angle. rotateAndScale sends it to
			// its else branch, which swaps width and height just as for 90.
			degree = -90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		default:
		case ExifInterface.ORIENTATION_NORMAL:
			degree = 0;
			break;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels. It must be
		// switched off again before the real decode, or that decode returns no bitmap.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = calculateSampleSize(opts, size);
		opts.inJustDecodeBounds = false;
		opts.inMutable = true;
		opts.inPreferredConfig = config;
		opts.inPreferQualityOverSpeed = true;
		Bitmap returnBitmap = BitmapFactory.decodeFile(path, opts);

		// A file the decoder cannot read gives null, which is returned as is.
		if (returnBitmap != null) {
			// Otherwise the longer side is scaled to exactly size: a decoded 2000x1500 with size
			// 1000 gives scale 0.5 and 1000x750. A small image that only needs rotating is scaled
			// up.
			if (returnBitmap.getWidth() <= size && returnBitmap.getHeight() <= size && degree == 0) {
				// Do nothing.
			} else {
				float scale = 1;
				if (returnBitmap.getWidth() > returnBitmap.getHeight()) {
					scale = (float) size / returnBitmap.getWidth();
				} else {
					scale = (float) size / returnBitmap.getHeight();
				}

				final Bitmap oldBitmap = returnBitmap;
				returnBitmap = rotateAndScale(returnBitmap, degree, (int) (returnBitmap.getWidth() * scale),
						(int) (returnBitmap.getHeight() * scale));
				oldBitmap.recycle();
			}

			if (returnBitmap.getConfig() != config) {
				final Bitmap oldBitmap = returnBitmap;
				// rotateAndScale always yields ARGB_8888, so a different requested config forces a
				// mutable copy. A null config copies to ARGB_8888.
				returnBitmap = returnBitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
				oldBitmap.recycle();
			}
		}

		return returnBitmap;
	}

	/**
	 * Draws originalBitmap stretched to toWidth by toHeight and rotated about the output's centre;
	 * any angle other than 0 or 180 swaps the output's sides. For example, toWidth 1000, toHeight
	 * 750 and degree 90 give a 750x1000 bitmap and a destination rect from (-125,125) to
	 * (875,875), which fills it exactly once turned.
	 */
	public static Bitmap rotateAndScale(Bitmap originalBitmap, int degree, int toWidth, int toHeight) {
		Bitmap returnBitmap;
		if (degree == 0 || degree == 180) {
			returnBitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);
		} else if (degree == 90) {
			returnBitmap = Bitmap.createBitmap(toHeight, toWidth, Bitmap.Config.ARGB_8888);
		} else {
			returnBitmap = Bitmap.createBitmap(toHeight, toWidth, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(returnBitmap);
		canvas.rotate(degree, returnBitmap.getWidth() / 2, returnBitmap.getHeight() / 2);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(originalBitmap, new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()),
				new Rect((returnBitmap.getWidth() - toWidth) / 2, (returnBitmap.getHeight() - toHeight) / 2,
						(returnBitmap.getWidth() + toWidth) / 2, (returnBitmap.getHeight() + toHeight) / 2), paint);
		return returnBitmap;
	}

	/**
	 * Returns 1 unless a side exceeds size, and otherwise the smaller of the two rounded ratios.
	 * For example, 4000x3000 with size 1000 gives ratios 3 and 4 and returns 3.
	 */
	private static int calculateSampleSize(BitmapFactory.Options opts, int size) {
		int height = opts.outHeight;
		int width = opts.outWidth;
		int inSampleSize = 1;
		if (height > size || width > size) {
			int heightRatio = Math.round((float) height / (float) size);
			int widthRatio = Math.round((float) width / (float) size);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
