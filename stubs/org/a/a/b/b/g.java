/*
 * Stand-in under the shrunk name the code uses for an HTTP POST request (HttpPost).
 */
package org.a.a.b.b;

import org.apache.http.client.methods.HttpPost;

public class g extends i {
	public g(String url) {
		super(new HttpPost(url));
	}

	/** Sets the body. */
	public void a(org.a.a.i_2 body) {
		((HttpPost) request()).setEntity(body.entity());
	}
}
