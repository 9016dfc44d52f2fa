/*
 * Contract for a request whose parameters are sent as JSON, both as an object and as a string.
 */
package com.priralio.pluscamera.request.base;

import org.json.JSONObject;

public interface JsonParams {
	JSONObject toJson();
	String toParamString();
}
