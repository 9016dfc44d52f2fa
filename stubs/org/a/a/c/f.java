/*
 * Stand-in under the shrunk name the code uses for the HTTP client's connect timeout exception
 * (ConnectTimeoutException).
 */
package org.a.a.c;

import java.io.InterruptedIOException;

public class f extends InterruptedIOException {
	public f(String message) {
		super(message);
	}
}
