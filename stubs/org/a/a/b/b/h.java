/*
 * Stand-in under the shrunk name the code uses for an HTTP PUT request (HttpPut).
 */
package org.a.a.b.b;

import org.apache.http.client.methods.HttpPut;

public class h extends i {
	public h(String url) {
		super(new HttpPut(url));
	}

	/** Sets the body. */
	public void a(org.a.a.i_2 body) {
		((HttpPut) request()).setEntity(body.entity());
	}
}
