/*
 * Stand-in under the shrunk name the code uses for a URL scheme of the HTTP client (Scheme): its
 * name, socket factory and default port.
 */
package org.a.a.c.c;

public class f {
	final String name;
	final e factory;
	final int port;

	public f(String name, e factory, int port) {
		this.name = name;
		this.factory = factory;
		this.port = port;
	}
}
