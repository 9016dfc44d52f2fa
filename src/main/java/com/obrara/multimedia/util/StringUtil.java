package com.obrara.multimedia.util;

import java.util.Locale;

public final class StringUtil {

	private StringUtil() {
	}

	public static String format(String format, Object... args) {
		return String.format(Locale.US, format, args);
	}
}
