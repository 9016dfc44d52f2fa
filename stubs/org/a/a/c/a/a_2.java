/*
 * Stand-in under the shrunk name the code uses for the HTTP client's connection manager settings
 * (ConnManagerParams): the time to wait for a pooled connection.
 */
package org.a.a.c.a;

import org.a.a.i.d;

public class a_2 {
	public static final String TIMEOUT = "http.conn-manager.timeout";

	public static void a(d params, long timeout) {
		params.a(TIMEOUT, timeout);
	}
}
