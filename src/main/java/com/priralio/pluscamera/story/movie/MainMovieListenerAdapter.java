/*
 * Completion callback that, once the main activity reports it is done, asks the style fragment to
 * refresh from the activity.
 */
package com.priralio.pluscamera.story.movie;

class MainMovieListenerAdapter implements MovieEditMainActivity.CompletionCallback
{
	final MovieEditStyleFragment listener;

	MainMovieListenerAdapter(MovieEditStyleFragment listener)
	{
		this.listener = listener;
	}

	@Override
	public void onDone()
	{
		listener.refreshFromActivity();
	}
}
