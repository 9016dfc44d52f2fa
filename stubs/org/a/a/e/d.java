/*
 * Stand-in under the shrunk name the code uses for a binary body (ByteArrayEntity), handing on to
 * httpclient 4.5's ByteArrayEntity.
 */
package org.a.a.e;

import org.apache.http.entity.ByteArrayEntity;

public class d extends org.a.a.i_2 {
	public d(byte[] data) {
		super(new ByteArrayEntity(data));
	}
}
