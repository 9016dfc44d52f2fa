/*
 * Single-method callback that receives a message string.
 */
package com.priralio.pluscamera.request.base;

public interface MessageCallback {
	void onMessage(String message);
}
