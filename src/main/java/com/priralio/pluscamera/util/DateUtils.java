package com.priralio.pluscamera.util;

import java.text.DateFormatSymbols;

/**
 * Date and duration texts; flags are those of android.text.format.DateUtils (4 shows the year).
 */
public class DateUtils {
	/** A duration in milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
	public static String formatDuration(long durationMs) {
		return android.text.format.DateUtils.formatElapsedTime(durationMs / 1000L);
	}

	public static String formatDate(long timeMs) {
		return formatDate(timeMs, 0);
	}

	public static String formatDate(long timeMs, int flags) {
		return android.text.format.DateUtils.formatDateTime(NetworkUtils.getContext(), timeMs,
				android.text.format.DateUtils.FORMAT_SHOW_DATE | flags);
	}

	public static String formatRelative(long timeMs, int flags) {
		return formatDate(timeMs, flags);
	}

	/** month is 1 for January. */
	public static String getMonthText(int month) {
		return new DateFormatSymbols().getMonths()[month - 1];
	}

	public static String getDayText(int day) {
		return String.valueOf(day);
	}
}
