/*
 * Routes three message codes to the owning music fragment and its activity. The no-argument
 * Handler constructor binds to the constructing thread's Looper, so each case runs on that thread.
 * Code 1002 is the one AnalysisFinishListener sends when analysis finishes.
 */
package com.priralio.pluscamera.story.movie;

import android.os.Handler;
import android.os.Message;

import com.obrara.multimedia.preview.PreviewManager;
import com.priralio.pluscamera.story.analysis.AnalysisStore;

class MovieHandler extends Handler {
	  
	final MovieEditMusicFragment owner;

	MovieHandler(MovieEditMusicFragment _owner) {
		super();
		owner = _owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
	        // Rebuilds the preview from the current story: the duration is read before any
	        // refresh, then activity and fragment data are refreshed before the preview restarts.
	        case 1001:
	            final PreviewManager pvManager = PreviewManager.getInstance(owner.getActivity());
	            int duration = pvManager.getCurrentStory().getDuration();
	            owner.activity.onRefresh();
	            owner.activity.setPreviewDuration(duration);
	            owner.activity.refreshStoryData();
	            owner.resetStoryData();
	            owner.activity.startPreview();

	            // stop the analysis after a short delay
	            final long delayMillis = 300;
	            postDelayed(new PreviewRefreshRunnable(this), delayMillis);
	            break;
	        case 1000:
	            owner.stopRequested = true;
	            break;
	        case 1002:
	            AnalysisStore.getInstance(owner.getActivity()).setAnalysisListener((MovieEditMusicFragment.AnalysisListener) null);
	            owner.setAnalysisButtonState(false);
	            break;
	        default:
	            break;
		}
	}

}
