/*
 * Runnable that restarts the preview over the activity's selected start and end positions and sets
 * its duration to their difference; any failure is only printed.
 */
package com.priralio.pluscamera.story.movie;

class PlaybackRangeRunnable implements Runnable
{
	final MovieEditVideoActivity activity;

	PlaybackRangeRunnable(MovieEditVideoActivity activity)
	{
		this.activity = activity;
	}

	// 아래 섬네일(타임 라인)을 선택할 때 동영상 재생
	@Override
	public void run()
	{
		try
		{
			activity.updatePreviewRange(activity.startPosition, activity.endPosition);

			activity.previewLayout.restart();
			// For example, a start of 3000 and an end of 13000 give a duration of 10000.
			int duration = (int)(activity.endPosition - activity.startPosition);
			activity.previewLayout.setDuration(duration);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
