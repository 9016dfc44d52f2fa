/*
 * Stand-in for an answer to a graph request of the sharing service: an error or a JSON body.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
	private final FacebookRequestError error;
	private final JSONObject body;

	GraphResponse(FacebookRequestError error, JSONObject body) {
		this.error = error;
		this.body = body;
	}

	/** The error, or null on success. */
	public FacebookRequestError getError() {
		return error;
	}

	/** The answer's JSON body. */
	public JSONObject getJSONObject() {
		return body;
	}

	/** The raw answer. */
	public String getRawResponse() {
		return body == null ? null : body.toString();
	}

	@Override
	public String toString() {
		return "GraphResponse(" + (error != null ? error : getRawResponse()) + ")";
	}
}
