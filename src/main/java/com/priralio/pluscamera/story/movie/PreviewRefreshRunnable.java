/*
 * Posted by MovieHandler after a preview restart; calls stopAnalysis on the handler's owning
 * fragment.
 */
package com.priralio.pluscamera.story.movie;

class PreviewRefreshRunnable implements Runnable {

	final MovieHandler handler;

	PreviewRefreshRunnable(MovieHandler _handler) {
		handler = _handler;
	}

	public void run() {
		handler.owner.stopAnalysis();
	}

}
