/*
 * Runnable that, when run, stops the loading animation and hides the loading area of the activity
 * reached through a FrameExtractThread.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

class StopAnimationRunnable implements Runnable
{
	final MovieEditVideoActivity.FrameExtractThread holder;

	StopAnimationRunnable(MovieEditVideoActivity.FrameExtractThread holder)
	{
		this.holder = holder;
	}

	@Override
	public void run()
	{
		holder.activity.loadingView2.stopAni();
		holder.activity.loadingArea.setVisibility(View.INVISIBLE);
	}
}
