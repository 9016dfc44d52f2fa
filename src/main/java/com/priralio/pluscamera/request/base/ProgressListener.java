/*
 * Callback that receives progress as an int count during a transfer.
 */
package com.priralio.pluscamera.request.base;

public interface ProgressListener {
	void onProgress(int count);
}
