/*
 * Stand-in under the shrunk name the code uses for a URL scheme of the HTTP client (Scheme): its
 * name and socket factory; the default port is not kept.
 */
package org.a.a.c.c;

public class f {
	final String name;
	final e factory;

	public f(String name, e factory, int port) {
		this.name = name;
		this.factory = factory;
	}
}
