package com.priralio.pluscamera.util;

import android.content.Context;
import android.text.format.Formatter;

public class ContextUtils {
	/** Gap between the pages of the detail pager. */
	private static final float PAGE_PADDING_DP = 10f;

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getPagePadding(Context context) {
		return dpToPx(context, PAGE_PADDING_DP);
	}

	/** A byte count as the system shows it, e.g. "1.20 MB". */
	public static String formatFileSize(long size) {
		return Formatter.formatFileSize(NetworkUtils.getContext(), size);
	}
}
