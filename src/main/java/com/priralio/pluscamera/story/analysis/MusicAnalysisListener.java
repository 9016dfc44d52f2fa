/*
 * Callbacks of a music analysis run: per song, on completion, on error.
 */
package com.priralio.pluscamera.story.analysis;

public interface MusicAnalysisListener {
	void onItemAnalyzed(MusicItem item, boolean success);
	void onComplete();
	void onError();
}
