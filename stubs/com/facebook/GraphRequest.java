/*
 * Stand-in for a graph request of the sharing service. There is no service to reach and no signed
 * in user: running a request answers its callback with an error, on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken token;
	private final Callback callback;
	private String graphPath;
	private Bundle parameters = new Bundle();
	private HttpMethod method = HttpMethod.GET;

	public GraphRequest(AccessToken token, String graphPath, Callback callback) {
		this.token = token;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/** A request for graphPath. */
	public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
		return new GraphRequest(token, graphPath, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void setGraphPath(String graphPath) {
		this.graphPath = graphPath;
	}

	public void setHttpMethod(HttpMethod method) {
		this.method = method;
	}

	/** Runs the request: it is refused, as the service cannot be reached. */
	public void executeAsync() {
		final GraphResponse response = new GraphResponse(new FacebookRequestError(token == null ? 190 : 2,
				"sharing service not available: " + method + " " + graphPath), null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}
}
