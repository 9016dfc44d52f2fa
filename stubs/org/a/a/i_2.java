/*
 * Stand-in under the shrunk name the code uses for an HTTP message body (HttpEntity), wrapping
 * httpclient 4.5's entity.
 */
package org.a.a;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;

public class i_2 {
	protected final HttpEntity entity;

	public i_2(HttpEntity entity) {
		this.entity = entity;
	}

	public HttpEntity entity() {
		return entity;
	}

	/** The length in bytes, or a negative number when unknown. */
	public long c() {
		return entity.getContentLength();
	}

	/** The content stream. */
	public InputStream f() throws IOException {
		return entity.getContent();
	}

	/** Reads the rest of the content, so the connection can be reused. */
	public void h() throws IOException {
		EntityUtils.consume(entity);
	}
}
