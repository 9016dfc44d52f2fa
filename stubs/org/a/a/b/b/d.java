/*
 * Stand-in under the shrunk name the code uses for an HTTP GET request (HttpGet).
 */
package org.a.a.b.b;

import org.apache.http.client.methods.HttpGet;

public class d extends i {
	public d(String url) {
		super(new HttpGet(url));
	}
}
