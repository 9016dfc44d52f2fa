/*
 * Receives the bind result for the foreground analysis service, stores its instance on the shared
 * AnalysisStore, and starts or stops analysis according to the store's manual flag; disconnection
 * clears that reference.
 */
package com.priralio.pluscamera.story.analysis;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.service.StoryAnalysisMusicForegroundService;

class AnalysisServiceConnection implements ServiceConnection {
	final AnalysisStore owner;
	
	/* package */ AnalysisServiceConnection(AnalysisStore owner) {
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.info("analysis state manually : " + owner.manual);
		owner.service = ((StoryAnalysisMusicForegroundService.LocalBinder)service).getService();
		// The service is stored first, so the owner already holds it when either call runs.
		if (owner.manual) owner.startAnalysis();
		else owner.stopAnalysis();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.service = null;
	}
}
