/*
 * Contract for a request that carries a file name and a progress listener.
 */
package com.priralio.pluscamera.request.base;

public interface FileTransfer {
	ProgressListener getListener();
	String getFileName();
}
