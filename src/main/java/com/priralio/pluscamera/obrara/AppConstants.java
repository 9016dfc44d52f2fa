package com.priralio.pluscamera.obrara;

import android.content.Context;
import android.media.ExifInterface;

/**
 * Image and thumbnail sizes and display styles of the editor, plus the EXIF data kept for saving.
 */
public class AppConstants {
	/**
	 * Longest side, in pixels, that edited and loaded images are scaled to.
	 */
	public static final int MAX_IMAGE_SIZE = 2048;
	public static final int IMAGE_LOAD_SIZE = MAX_IMAGE_SIZE;
	public static int maxImageSize = MAX_IMAGE_SIZE;

	public static final int THUMBNAIL_SIZE = 256;
	public static int thumbnailSize = THUMBNAIL_SIZE;

	/**
	 * Display styles of ImageDownloadView: fit shows the whole image at full scale, crop fills
	 * the view and may come from the memory cache.
	 */
	public static final int DISPLAY_STYLE_FIT = 0;
	public static final int DISPLAY_STYLE_CROP = 1;
	public static final int THUMBNAIL_IMAGE_TYPE = DISPLAY_STYLE_CROP;
	public static final int SNAPSHOT_IMAGE_TYPE = DISPLAY_STYLE_FIT;

	private static AppConstants instance;

	private ExifInterface exifData;

	public static synchronized AppConstants getInstance(Context context) {
		if (instance == null) {
			instance = new AppConstants();
		}
		return instance;
	}

	/**
	 * EXIF of the image being edited; null when none was kept.
	 */
	public ExifInterface getExifData() {
		return exifData;
	}
}
