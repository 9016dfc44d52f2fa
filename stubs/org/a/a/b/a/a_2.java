/*
 * Stand-in under the shrunk name the code uses for a URL-encoded form body (UrlEncodedFormEntity),
 * handing on to httpclient 4.5's UrlEncodedFormEntity.
 */
package org.a.a.b.a;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class a_2 extends org.a.a.i_2 {
	public a_2(List<? extends NameValuePair> params, String charset) throws UnsupportedEncodingException {
		super(new UrlEncodedFormEntity(params, charset));
	}
}
