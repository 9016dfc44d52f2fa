/*
 * Stand-in under the shrunk name the code uses for the default HTTP client (DefaultHttpClient); it
 * hands each request on to an httpclient 4.5 client built with the timeouts of its parameters.
 */
package org.a.a.f.b;

import org.a.a.b.g;
import org.a.a.i.c;
import org.a.a.i.d;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

import java.io.IOException;

public class h implements g {
	private final org.a.a.f.c.a.h connectionManager;
	private final CloseableHttpClient client;

	public h(d params) {
		this(new org.a.a.f.c.a.h(), params);
	}

	public h(org.a.a.f.c.a.h connectionManager, d params) {
		this.connectionManager = connectionManager;
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(intParam(params, c.CONNECTION_TIMEOUT))
				.setSocketTimeout(intParam(params, c.SO_TIMEOUT))
				.setConnectionRequestTimeout(intParam(params, org.a.a.c.a.a_2.TIMEOUT))
				.build();
		client = HttpClientBuilder.create()
				.setConnectionManager(connectionManager.manager())
				.setDefaultRequestConfig(config)
				.build();
	}

	private static int intParam(d params, String name) {
		Object value = params.a(name);
		return value instanceof Number ? ((Number) value).intValue() : -1;
	}

	@Override
	public org.a.a.q a(org.a.a.b.b.i request) throws IOException {
		try {
			return new org.a.a.q(client.execute(request.request()));
		} catch (ConnectTimeoutException e) {
			throw new org.a.a.c.f(e.getMessage());
		}
	}

	@Override
	public org.a.a.f.c.a.h a() {
		return connectionManager;
	}
}
