/*
 * Parses a version into int parts split on dots or underscores, and orders versions part by part,
 * counting missing trailing parts as 0. equals, hashCode and compareTo all follow that rule, so
 * "1.0" and "1.0.0" are equal and hash alike.
 */
package com.obrara.multimedia;

import java.util.Arrays;

/**
 * A version such as "1.0.2", its parts split by dots or, as in stored story labels ("0_0_0"),
 * underscores. Missing parts count as 0, so "1.0" equals "1.0.0"; null or empty text is version 0.
 */
public class Version implements Comparable<Version> {

	private final int[] parts;

	public Version(String text) {
		if (text == null || text.trim().isEmpty()) {
			parts = new int[] { 0 };
		} else {
			// A token that is not a number makes Integer.parseInt throw NumberFormatException.
			String[] tokens = text.trim().split("[._]");
			parts = new int[tokens.length];
			for (int i = 0; i < tokens.length; i++) {
				parts[i] = Integer.parseInt(tokens[i]);
			}
		}
	}

	private int part(int index) {
		return index < parts.length ? parts[index] : 0;
	}

	@Override
	public int compareTo(Version other) {
		// Example: 1.2 against 1.2.1 first differs at i = 2, where 0 < 1, so the result is -1.
		int count = Math.max(parts.length, other.parts.length);
		for (int i = 0; i < count; i++) {
			if (part(i) != other.part(i)) {
				return part(i) < other.part(i) ? -1 : 1;
			}
		}
		return 0;
	}

	public boolean isAtLeast(Version other) {
		return compareTo(other) >= 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Version && compareTo((Version) o) == 0;
	}

	@Override
	public int hashCode() {
		int end = parts.length;
		// Trailing zeros are dropped, but one part is always kept, so [1, 0, 0] hashes like [1],
		// as equals needs.
		while (end > 1 && parts[end - 1] == 0) {
			end--;
		}
		return Arrays.hashCode(Arrays.copyOf(parts, end));
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Prints the stored parts with dots, so "0_0_0" becomes "0.0.0".
		for (int i = 0; i < parts.length; i++) {
			builder.append(i == 0 ? "" : ".").append(parts[i]);
		}
		return builder.toString();
	}
}
