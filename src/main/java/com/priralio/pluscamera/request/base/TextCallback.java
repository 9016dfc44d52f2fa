/*
 * Single-method callback that receives a text string.
 */
package com.priralio.pluscamera.request.base;

public interface TextCallback {
	void onText(String text);
}
