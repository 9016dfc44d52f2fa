/*
 * Stand-in under the shrunk name the code uses for the JSON parser's error (ParseException).
 */
package org.b.a.a;

public class c extends Exception {
	public c(String message) {
		super(message);
	}
}
