/*
 * Stand-in under the shrunk name the code uses for the base of HTTP requests (HttpRequestBase),
 * wrapping an httpclient 4.5 request.
 */
package org.a.a.b.b;

import org.apache.http.client.methods.HttpRequestBase;

import java.net.URI;

public abstract class i {
	private final HttpRequestBase request;

	protected i(HttpRequestBase request) {
		this.request = request;
	}

	public HttpRequestBase request() {
		return request;
	}

	/** Sets a header, replacing one of the same name. */
	public void b(String name, String value) {
		request.setHeader(name, value);
	}

	/** The request URI. */
	public URI i() {
		return request.getURI();
	}

	/** Aborts the request, releasing its connection. */
	public void j() {
		request.abort();
	}
}
