/*
 * Stand-in under the shrunk name the code uses for a text body (StringEntity), handing on to
 * httpclient 4.5's StringEntity.
 */
package org.a.a.e;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

public class g extends org.a.a.i_2 {
	public g(String text) throws UnsupportedEncodingException {
		super(new StringEntity(text));
	}

	public g(String text, String charset) throws UnsupportedEncodingException {
		super(new StringEntity(text, charset));
	}

	/** Sets the Content-Type header of the body. */
	public void a(String contentType) {
		((StringEntity) entity).setContentType(contentType);
	}
}
