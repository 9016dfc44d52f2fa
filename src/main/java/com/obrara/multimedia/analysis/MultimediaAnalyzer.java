package com.obrara.multimedia.analysis;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.obrara.imageanalysis.analysis.ImageAnalyzer;
import com.obrara.imageanalysis.database.FaceInfoDatabase;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.precondition.Logger;

/**
 * Analyses the newest photos of the media store that are not analysed yet, on a thread of its
 * own, and keeps the results in the face database: faces and classes from the image analyzer,
 * plus the times and colour set that story making orders and groups photos by.
 */
public final class MultimediaAnalyzer {

	/** Colour bins per channel of a colour set */
	static final int BINS = 4;

	private static final MultimediaAnalyzer INSTANCE = new MultimediaAnalyzer();

	private MultimediaAnalyzer() {
	}

	public static MultimediaAnalyzer getInstance() {
		return INSTANCE;
	}

	/**
	 * Analyses up to imageCount photos, all of them when it is 0 or less, and tells the listener
	 * whether any photo is analysed.
	 */
	public void startAnalysis(final Context context, final ImageAnalyzer.AnalysisListener listener, final int imageCount) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = false;
				try {
					result = analyze(context, imageCount) > 0;
				} catch (RuntimeException e) {
					Logger.error("MultimediaAnalyzer", "analysis failed", e);
				}
				if (listener != null) {
					listener.onResult(result);
				}
			}
		}, "MultimediaAnalyzer").start();
	}

	/** Analyses on this thread; returns how many photos are analysed now, old and new. */
	public int analyze(Context context, int imageCount) {
		FaceInfoDatabase database = new FaceInfoDatabase(context, null);
		ImageAnalyzer analyzer = ImageAnalyzer.getInstance(context);
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME,
						MediaStore.Images.Media.MIME_TYPE },
				null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		int analysed = 0;
		if (cursor == null) {
			return 0;
		}
		try {
			while (cursor.moveToNext() && (imageCount <= 0 || analysed < imageCount)) {
				int id = cursor.getInt(0);
				FaceInfo stored = database.getFaceInfo(id);
				if (stored != null) {
					// a photo that the person search analysed first still gets its colour set
					if (stored.colorSet == null) {
						stored.colorSet = colorSet(stored.path);
						database.saveImage(stored);
					}
					analysed++;
					continue;
				}
				FaceInfo info = analyzer.analyze(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
				if (info == null) {
					continue;
				}
				info.id = id;
				info.mediaId = id;
				info.dateTaken = cursor.getLong(1);
				info.timestamp = info.dateTaken;
				info.sortKey = info.dateTaken;
				info.name = cursor.getString(2);
				info.mimeType = cursor.getString(3);
				info.colorSet = colorSet(info.path);
				database.saveImage(info);
				analysed++;
			}
		} finally {
			cursor.close();
		}
		return analysed;
	}

	/**
	 * A histogram of the photo's colours, BINS levels per channel, as comma-separated counts;
	 * null when the photo cannot be read.
	 */
	static String colorSet(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int[] bins = new int[BINS * BINS * BINS];
		int stepX = Math.max(1, bitmap.getWidth() / 32);
		int stepY = Math.max(1, bitmap.getHeight() / 32);
		for (int y = 0; y < bitmap.getHeight(); y += stepY) {
			for (int x = 0; x < bitmap.getWidth(); x += stepX) {
				int c = bitmap.getPixel(x, y);
				int r = ((c >> 16) & 0xFF) * BINS / 256;
				int g = ((c >> 8) & 0xFF) * BINS / 256;
				int b = (c & 0xFF) * BINS / 256;
				bins[(r * BINS + g) * BINS + b]++;
			}
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bins.length; i++) {
			builder.append(i == 0 ? "" : ",").append(bins[i]);
		}
		return builder.toString();
	}
}
