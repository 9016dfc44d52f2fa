/*
 * Notified by the load callbacks when a detail load completes.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

public interface DetailReadyListener {
	void onContentReady();
}
