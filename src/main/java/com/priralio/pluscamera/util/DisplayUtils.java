/*
 * Converts density-independent sizes to pixels, reads the default display's pixel size and reports
 * screen density; the density helpers use the context from NetworkUtils.getContext().
 */
package com.priralio.pluscamera.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
	/**
	 * Scales by densityDpi over the 160 dpi baseline and rounds, so 10 dp at 480 dpi gives 10 * 3
	 * = 30 px, and 1 dp at 213 dpi gives 1.33 which rounds to 1.
	 */
	public static int dpToPx(final float dp) {
		DisplayMetrics metrics = NetworkUtils.getContext().getResources().getDisplayMetrics();
		return Math.round(dp * (metrics.densityDpi / 160f));
	}

	/**
	 * Returns the width Display.getSize reports in pixels, or 0 when the window manager has no
	 * default display; getScreenHeight does the same for the height.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (display != null) {
			Point size = new Point();
			display.getSize(size);
			return size.x;
		} else {
			return 0;
		}
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (display != null) {
			Point size = new Point();
			display.getSize(size);
			return size.y;
		} else {
			return 0;
		}
	}

	/**
	 * True only for exactly 160 dpi (DENSITY_MEDIUM); any other bucket, including tvdpi, gives
	 * false.
	 */
	public static boolean isMdpiDensity() {
		DisplayMetrics displayMetrics = NetworkUtils.getContext().getResources().getDisplayMetrics();
		return displayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM;
	}

	public static int getDensityDpi() {
		return NetworkUtils.getContext().getResources().getDisplayMetrics().densityDpi;
	}
}
