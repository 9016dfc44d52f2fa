package com.obrara.multimedia.util;

import java.util.Locale;

public final class EnumUtils {

	private EnumUtils() {
	}

	/**
	 * Finds the constant whose name matches the text, ignoring case and treating '-' and ' ' as
	 * '_'. Returns null for null text or when no constant matches.
	 */
	public static <E extends Enum<E>> E parse(String text, Class<E> type) {
		if (text == null) {
			return null;
		}
		String name = text.trim().replace('-', '_').replace(' ', '_').toUpperCase(Locale.US);
		for (E value : type.getEnumConstants()) {
			if (value.name().equals(name)) {
				return value;
			}
		}
		return null;
	}
}
