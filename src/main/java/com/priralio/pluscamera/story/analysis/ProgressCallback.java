/*
 * Tracks analysis progress for a run of known size, updating a notification for each successful
 * item and storing results in a MusicDatabase; on completion or error it resets the owner's
 * counters, notifies the owner's callback, and tears down the task, service binding, resources and
 * database.
 */
package com.priralio.pluscamera.story.analysis;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.noti.NotificationHelper;

class ProgressCallback implements MusicAnalysisListener {
	final AnalysisStore owner;
	final int total;
	final MusicDatabase resultHolder;
	
	/* package */ ProgressCallback(AnalysisStore owner, int total, MusicDatabase resultHolder) {
		this.owner = owner;
		this.total = total;
		this.resultHolder = resultHolder;
	}
	
	@Override
	public void onItemAnalyzed(MusicItem item, boolean success) {
		if (success) {
			Logger.debug("remain : " + total + ", done : " + owner.doneCount);
			// Post-increment uses the old count: with total 4 and doneCount 1, progress is 100/4 =
			// 25 and doneCount becomes 2; failed items never advance it, and total must be nonzero
			// or the division throws.
			int progress = owner.doneCount++ * 100 / total;
			Logger.debug("progress = " + progress);
			NotificationHelper.updateProgress(owner.context, progress);
			resultHolder.addResult(item);
		} else {
			resultHolder.addResult(null);
		}
	}
	
	@Override
	public void onComplete() {
		if (owner.foreground) NotificationHelper.showCompleted(owner.context);
		else owner.service.stop();
		
		// Reset so the next run starts counting from 1.
		owner.doneCount = 1;
		owner.progress = 0;
		
		if (owner.callback != null) owner.callback.onFinished();
		owner.cancelTask();
		owner.unbindService();
		owner.releaseResources();
		resultHolder.setCursor(null);
		resultHolder.close();
	}
	
	@Override
	public void onError() {
		owner.doneCount = 1;
		owner.progress = 0;
		
		if (owner.callback != null) owner.callback.onFinished();
		owner.cancelTask();
		owner.unbindService();
		owner.releaseResources();
		resultHolder.setCursor(null);
		resultHolder.close();
		
		NotificationHelper.showError(owner.context);
		Logger.error("occur error or no bgm in device,  cancel audio analysis task");
	}
}
