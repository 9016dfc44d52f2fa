/*
 * Stand-in under the shrunk name the code uses for the HTTP client interface (HttpClient).
 */
package org.a.a.b;

import java.io.IOException;

public interface g {
	/** Executes a request and returns its response. */
	org.a.a.q a(org.a.a.b.b.i request) throws IOException;

	/** The client's connection manager. */
	org.a.a.f.c.a.h a();
}
