/*
 * Stand-in under the shrunk name the code uses for an HTTP response (HttpResponse), wrapping
 * httpclient 4.5's response.
 */
package org.a.a;

import org.apache.http.HttpResponse;

public class q {
	private final HttpResponse response;

	public q(HttpResponse response) {
		this.response = response;
	}

	/** The status line. */
	public Status a() {
		return new Status(response.getStatusLine().getStatusCode());
	}

	/** The body, or null when there is none. */
	public i_2 b() {
		return response.getEntity() == null ? null : new i_2(response.getEntity());
	}

	public static class Status {
		private final int code;

		Status(int code) {
			this.code = code;
		}

		/** The status code, e.g. 200. */
		public int b() {
			return code;
		}
	}
}
