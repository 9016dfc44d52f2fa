/*
 * Stand-in under the shrunk name the code uses for the plain (unencrypted) socket factory
 * (PlainSocketFactory); it hands on to httpclient 4.5's PlainConnectionSocketFactory.
 */
package org.a.a.c.c;

import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;

public class e {
	private static final e INSTANCE = new e();

	public static e a() {
		return INSTANCE;
	}

	ConnectionSocketFactory factory() {
		return PlainConnectionSocketFactory.getSocketFactory();
	}
}
