/*
 * Stand-in for a device's face engine (a phone maker's face processing library). It reports both
 * features as supported; faces are found by android.media.FaceDetector, and the callers asking for
 * recognition do the recognising themselves (the image framework's analysis).
 */
package com.qualcomm.snapdragon.sdk.face;

import android.graphics.Bitmap;
import android.media.FaceDetector;

public class FacialProcessing {
	public enum FEATURE_LIST {
		FEATURE_FACIAL_PROCESSING, FEATURE_FACIAL_RECOGNITION
	}

	/** Processing modes: video frames or still pictures. */
	public enum FP_MODES {
		FP_MODE_VIDEO, FP_MODE_STILL
	}

	private static final int MAX_FACES = 10;
	private static FacialProcessing instance;

	/** Smallest face width, in pixels, that is reported. */
	private int detectionParam;
	private FaceData[] faces = new FaceData[0];

	public static boolean isFeatureSupported(FEATURE_LIST feature) {
		return true;
	}

	public static synchronized FacialProcessing getInstance() {
		if (instance == null) {
			instance = new FacialProcessing();
		}
		return instance;
	}

	public void setDetectionParam(int minFaceWidth) {
		detectionParam = minFaceWidth;
	}

	/** Both modes search each picture whole. */
	public void setMode(FP_MODES mode) {
	}

	/**
	 * Searches the bitmap; the faces found, none or more, are kept for getFaces. Returns whether
	 * the search ran.
	 */
	public boolean detectFaces(Bitmap bitmap) {
		// FaceDetector wants RGB_565 and an even width.
		int width = bitmap.getWidth() & ~1;
		Bitmap image = bitmap.getConfig() == Bitmap.Config.RGB_565 && width == bitmap.getWidth()
				? bitmap
				: Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, false);
		FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
		int count = new FaceDetector(width, image.getHeight(), MAX_FACES).findFaces(image, found);
		java.util.ArrayList<FaceData> kept = new java.util.ArrayList<FaceData>();
		for (int i = 0; i < count; i++) {
			FaceData face = new FaceData(found[i]);
			if (face.rect.width() >= detectionParam) {
				kept.add(face);
			}
		}
		faces = kept.toArray(new FaceData[kept.size()]);
		return true;
	}

	public FaceData[] getFaces() {
		return faces;
	}
}
