/*
 * Callback keyed by URL that receives a parsed response, an error or a warning.
 */
package com.priralio.pluscamera.request.base;

public interface ResultHandler {
	void onResponse(String url, ApiResponse response);
	void onError(String url);
	void onWarning(String url);
}
