/*
 * Single-method callback that receives a string value.
 */
package com.priralio.pluscamera.request.base;

public interface ValueCallback {
	void onValue(String value);
}
