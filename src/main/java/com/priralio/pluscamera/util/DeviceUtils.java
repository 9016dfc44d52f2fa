package com.priralio.pluscamera.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * What the device supports. Screen, memory and RAM class come from the system; the camera and
 * widget workarounds are per-model quirks, and no model in this build needs one.
 */
public class DeviceUtils {

	private static Configuration getConfiguration() {
		return NetworkUtils.getContext().getResources().getConfiguration();
	}

	private static ActivityManager getActivityManager() {
		return (ActivityManager) NetworkUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static boolean isTablet() {
		return (getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Screens narrower than 320 dp get the halved index buttons. */
	public static boolean isCompactLayoutDevice() {
		return getConfiguration().smallestScreenWidthDp < 320;
	}

	public static boolean hasLargeHeap() {
		ActivityManager am = getActivityManager();
		return am.getLargeMemoryClass() > am.getMemoryClass();
	}

	/** Low-RAM devices cannot analyse and encode a movie diary. */
	public static boolean isUnsupportedDevice() {
		return getActivityManager().isLowRamDevice();
	}

	public static boolean isSupported() {
		return !isUnsupportedDevice();
	}

	public static boolean isMovieDiaryUnsupported() {
		return isUnsupportedDevice();
	}

	public static boolean isMovieDiaryDisabled() {
		return isUnsupportedDevice();
	}

	public static boolean isExcludedDevice() {
		return isUnsupportedDevice();
	}

	public static boolean isStoryDisabled() {
		return isUnsupportedDevice();
	}

	/**
	 * Videos one movie diary may hold: more where the encoder takes a surface input (API 18 on),
	 * and more again with a large heap.
	 */
	public static int getMaxAttachedVideoCount(boolean surfaceEncoding) {
		if (!surfaceEncoding) {
			return 1;
		}
		return hasLargeHeap() ? 5 : 3;
	}

	public static boolean isPhotoStoreUnsupported() {
		return false;
	}

	public static boolean usesCameraDeviceCapture() {
		return false;
	}

	public static boolean usesPreviewSizePicture() {
		return false;
	}

	public static boolean isSnapshotDisabled() {
		return false;
	}

	public static boolean prefersHighProfile() {
		return false;
	}

	public static boolean needsRecordingHint() {
		return false;
	}

	public static boolean isJpegThumbnailSizeRequired() {
		return false;
	}

	public static boolean isFixedPreviewSize() {
		return false;
	}

	public static boolean hidesSurfaceOnSwitch() {
		return false;
	}

	public static boolean needsRadioDrawableReset() {
		return false;
	}

	public static boolean needsRadioDrawableFix() {
		return false;
	}
}
