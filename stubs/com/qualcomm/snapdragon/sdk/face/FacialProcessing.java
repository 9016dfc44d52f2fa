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

	/** The features under the shorter name some callers use. */
	public enum a_2 {
		FEATURE_FACIAL_PROCESSING, FEATURE_FACIAL_RECOGNITION
	}

	/** Processing modes: video frames or still pictures. */
	public enum c {
		FP_MODE_VIDEO, FP_MODE_STILL
	}

	private static final int MAX_FACES = 10;
	private static FacialProcessing instance;

	/** Smallest face width, in pixels, that is reported. */
	private int detectionParam;
	private com.qualcomm.snapdragon.sdk.face.a_2[] faces = new com.qualcomm.snapdragon.sdk.face.a_2[0];

	public static boolean isFeatureSupported(FEATURE_LIST feature) {
		return true;
	}

	public static boolean a(a_2 feature) {
		return isFeatureSupported(FEATURE_LIST.valueOf(feature.name()));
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
	public void setMode(c mode) {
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
		java.util.ArrayList<com.qualcomm.snapdragon.sdk.face.a_2> kept = new java.util.ArrayList<com.qualcomm.snapdragon.sdk.face.a_2>();
		for (int i = 0; i < count; i++) {
			com.qualcomm.snapdragon.sdk.face.a_2 face = new com.qualcomm.snapdragon.sdk.face.a_2(found[i]);
			if (face.rect.width() >= detectionParam) {
				kept.add(face);
			}
		}
		faces = kept.toArray(new com.qualcomm.snapdragon.sdk.face.a_2[kept.size()]);
		return true;
	}

	public com.qualcomm.snapdragon.sdk.face.a_2[] getFaces() {
		return faces;
	}
}
