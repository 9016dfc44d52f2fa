/*
 * Stand-in under the shrunk name the code uses for the HTTP protocol version (HttpVersion).
 */
package org.a.a;

public class t {
	public static final org.apache.http.HttpVersion HTTP_1_1 = org.apache.http.HttpVersion.HTTP_1_1;
}
