/*
 * Runnable that, when run, tells the thumbnail adapter of the activity reached through a
 * FrameExtractThread to redraw its items.
 */
package com.priralio.pluscamera.story.movie;

class AdapterRefreshRunnable implements Runnable
{
	final MovieEditVideoActivity.FrameExtractThread adapterHolder;

	AdapterRefreshRunnable(MovieEditVideoActivity.FrameExtractThread holder)
	{
		this.adapterHolder = holder;
	}

	@Override
	public void run()
	{
		adapterHolder.activity.thumbnailAdapter.notifyDataSetChanged();
	}
}
