/*
 * Keeps the raw reply text in value with no parsing, replacing any earlier value.
 */
package com.priralio.pluscamera.a.response;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.TextCallback;

public class SingleValueResponse extends ApiResponse implements TextCallback {

	public String value;

	@Override
	public void onText(String text) {
		value = text;
	}
}
