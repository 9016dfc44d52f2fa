/*
 * Click listener that forwards any click on its view to the activity's back-press handling, so the
 * button acts like the system Back key.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener
{
	final MovieEditVideoActivity activity;

	BackButtonClickListener(MovieEditVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.onBackPressed();

	}
}
