package com.priralio.pluscamera.obrara.storage;

import android.content.Context;
import android.hardware.Camera;
import android.media.ExifInterface;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * EXIF writing for saved and edited images.
 */
public class ExifUtils {
	private static final String[] COPIED_TAGS = {
		ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH,
		ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_WHITE_BALANCE,
		ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
		ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF
	};

	/**
	 * Copies the camera tags of src (none when null) into dst, stamps time as the date, and
	 * copies the orientation only when copyOrientation is set. dst is saved.
	 */
	public static void copyExif(Context context, ExifInterface src, ExifInterface dst, long time, boolean copyOrientation) throws IOException {
		if (src != null) {
			for (String tag : COPIED_TAGS) {
				String value = src.getAttribute(tag);
				if (value != null) {
					dst.setAttribute(tag, value);
				}
			}
			if (copyOrientation) {
				dst.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(
						src.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)));
			}
		}
		dst.setAttribute(ExifInterface.TAG_DATETIME, formatTime(time));
		dst.saveAttributes();
	}

	/**
	 * Writes a fresh capture's orientation (clockwise degrees) and date into the file at path,
	 * after the tags of base when one is given.
	 */
	public static void writeExif(Context context, ExifInterface base, String path, int rotation, Camera.Size previewSize, long time) throws IOException {
		ExifInterface exif = new ExifInterface(path);
		copyExif(context, base, exif, time, false);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(toOrientation(rotation)));
		exif.saveAttributes();
	}

	static int toOrientation(int degrees) {
		switch (((degrees % 360) + 360) % 360) {
		case 90:
			return ExifInterface.ORIENTATION_ROTATE_90;
		case 180:
			return ExifInterface.ORIENTATION_ROTATE_180;
		case 270:
			return ExifInterface.ORIENTATION_ROTATE_270;
		default:
			return ExifInterface.ORIENTATION_NORMAL;
		}
	}

	private static String formatTime(long time) {
		return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(time));
	}
}
