/*
 * Stand-in under the shrunk name the code uses for the text encoding helpers (EncodingUtils).
 */
package org.a.a.k;

import org.apache.http.util.EncodingUtils;

public class c {
	/** The bytes of data in charset, or in the platform charset when charset is not supported. */
	public static byte[] a(String data, String charset) {
		return EncodingUtils.getBytes(data, charset);
	}
}
