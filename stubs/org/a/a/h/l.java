/*
 * Stand-in under the shrunk name the code uses for a name and value pair (BasicNameValuePair).
 */
package org.a.a.h;

import org.apache.http.message.BasicNameValuePair;

public class l extends BasicNameValuePair {
	public l(String name, String value) {
		super(name, value);
	}
}
