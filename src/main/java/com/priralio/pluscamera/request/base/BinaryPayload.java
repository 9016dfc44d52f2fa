/*
 * Contract for a request that uploads a file's bytes and reports progress.
 */
package com.priralio.pluscamera.request.base;

public interface BinaryPayload {
	long getSize();
	ProgressListener getCallback();
	byte[] readBytes();
	String getFilePath();
}
