/*
 * When analysis finishes, this posts message 1002 to the owner's handler, so the follow-up work
 * runs in MovieHandler.handleMessage.
 */
package com.priralio.pluscamera.story.movie;

class AnalysisFinishListener implements MovieEditMusicFragment.AnalysisListener {

	final MovieEditMusicFragment owner;

	AnalysisFinishListener(MovieEditMusicFragment _owner) {
		owner = _owner;
	}

	@Override
	public void onFinished() {
		owner.handler.sendEmptyMessage(1002);
	}
}
