/*
 * Handler on the creating thread's looper that drives the preview with two message codes: 1000
 * marks the player ready and restarts the preview, and 2000 pauses it, releases its surface and
 * detaches the video scene.
 */
package com.priralio.pluscamera.story.movie;

import android.os.Handler;
import android.os.Message;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.multimedia.canvas.Visualizer;

class PlaybackHandler extends Handler
{
	final MovieEditVideoActivity activity;

	PlaybackHandler(MovieEditVideoActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		Logger.debug("msg.what = " + msg.what);
		switch(msg.what)
		{
		case 1000:
			activity.isReady = true;
			Logger.debug("p :: " + activity.wasPaused);
			if(activity.wasPaused == false)
			{
				// The restart happens only when the activity is not paused, so a ready signal
				// arriving in the background does not start playback.
				if(activity.previewLayout != null)
				{
					activity.previewLayout.restart();
				}
			}

			break;
		case 2000:
			Logger.debug("isRewindShoot = " + activity.isReady);
			// A 2000 that arrives before the player is ready does not pause anything; it only
			// schedules a 1000 that marks the player ready.
			if(activity.isReady)
			{
				Logger.debug("p :: " + activity.wasPaused);
				if(activity.wasPaused == false)
				{
					activity.previewLayout.pause();
					activity.previewLayout.releaseSurface();

					// The scene's handler is cleared between opening and committing the timeline
					// edit, and dropping isReady makes the next 2000 go through a 1000 before it
					// can pause again.
					Visualizer.Editor timeline = activity.visualizer.getTimeline().edit();
					activity.videoScene = (VideoFileScene.Editor)activity.visualizer.getRegion().getScene(0).getEditor();
					activity.videoScene.setHandler((Handler)null);
					activity.isReady = false;
					timeline.commit();
				}
			}
			else
			{
				sendMessageDelayed(obtainMessage(1000), 10);
			}

			break;
		}
	}
}
