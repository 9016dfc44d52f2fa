/*
 * Records each analyzed item, or null on failure, into a MusicDatabase; completion clears the
 * cursor, closes the database and cancels the owner's task without unbinding or releasing
 * resources.
 */
package com.priralio.pluscamera.story.analysis;

import com.obrara.precondition.Logger;

class ErrorCallback implements MusicAnalysisListener {
	final AnalysisStore owner;
	final MusicDatabase resultHolder;
	
	/* package */ ErrorCallback(AnalysisStore owner, MusicDatabase resultHolder) {
		this.owner = owner;
		this.resultHolder = resultHolder;
	}
	
	@Override
	public void onItemAnalyzed(MusicItem item, boolean success) {
		Logger.info("success = " + success);
		if (success) resultHolder.addResult(item);
		else resultHolder.addResult(null);
	}
	
	@Override
	public void onComplete() {
		resultHolder.setCursor(null);
		resultHolder.close();
		owner.cancelTask();
	}
	
	@Override
	public void onError() {
		// Only logs; no teardown happens here.
		Logger.error("occur error or no bgm in device,  cancel audio analysis task");
	}
}
