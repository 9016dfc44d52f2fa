/*
 * Stand-in under the shrunk name the code uses for the HTTP client's parameter set (HttpParams).
 * The client (org.a.a.f.b.h) reads the timeouts from it and hands them on to httpclient 4.5.
 */
package org.a.a.i;

public interface d {
	/** Sets one parameter. */
	d a(String name, Object value);

	Object a(String name);
}
