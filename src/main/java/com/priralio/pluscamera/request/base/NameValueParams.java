/*
 * Contract for a request whose parameters are sent as Apache HTTP name/value pairs.
 */
package com.priralio.pluscamera.request.base;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public interface NameValueParams {
	ArrayList<NameValuePair> getParams();
}
