/*
 * Stand-in under the shrunk name the code uses for the HTTP client's connection settings
 * (HttpConnectionParams): each setter stores its value in the parameter set.
 */
package org.a.a.i;

public class c {
	public static final String CONNECTION_TIMEOUT = "http.connection.timeout";
	public static final String SO_TIMEOUT = "http.socket.timeout";
	public static final String BUFFER_SIZE = "http.socket.buffer-size";

	/** Connect timeout in milliseconds. */
	public static void c(d params, int timeout) {
		params.a(CONNECTION_TIMEOUT, timeout);
	}

	/** Read (socket) timeout in milliseconds. */
	public static void a(d params, int timeout) {
		params.a(SO_TIMEOUT, timeout);
	}

	/** Socket buffer size in bytes. */
	public static void b(d params, int size) {
		params.a(BUFFER_SIZE, size);
	}
}
