/*
 * Feeds each analyzed item into a MusicDatabase and, on completion or error, tears down the
 * owner's task, service binding and resources before closing the database.
 */
package com.priralio.pluscamera.story.analysis;

import com.obrara.precondition.Logger;

class CompletionCallback implements MusicAnalysisListener {
	final AnalysisStore owner;
	final MusicDatabase resultHolder;
	
	/* package */ CompletionCallback(AnalysisStore owner, MusicDatabase resultHolder) {
		this.owner = owner;
		this.resultHolder = resultHolder;
	}
	
	@Override
	public void onItemAnalyzed(MusicItem item, boolean success) {
		Logger.info("success = " + success);
		// A failed item is still recorded, as null, so one entry is added per reported item.
		if (success) resultHolder.addResult(item);
		else resultHolder.addResult(null);
	}
	
	@Override
	public void onComplete() {
		owner.cancelTask();
		owner.unbindService();
		owner.releaseResources();
		resultHolder.close();
		resultHolder.setCursor(null);
	}
	
	@Override
	public void onError() {
		owner.cancelTask();
		owner.unbindService();
		owner.releaseResources();
		resultHolder.close();
		Logger.error("occur error or no bgm in device,  cancel audio analysis task");
	}
}
