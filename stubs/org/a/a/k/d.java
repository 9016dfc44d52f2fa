/*
 * Stand-in under the shrunk name the code uses for the HTTP body helpers (EntityUtils).
 */
package org.a.a.k;

import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class d {
	/** The body as text, in the charset it names (ISO-8859-1 when it names none). */
	public static String d(org.a.a.i_2 entity) throws IOException {
		return EntityUtils.toString(entity.entity());
	}
}
