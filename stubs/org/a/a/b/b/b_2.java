/*
 * Stand-in under the shrunk name the code uses for an HTTP DELETE request (HttpDelete).
 */
package org.a.a.b.b;

import org.apache.http.client.methods.HttpDelete;

public class b_2 extends i {
	public b_2(String url) {
		super(new HttpDelete(url));
	}
}
