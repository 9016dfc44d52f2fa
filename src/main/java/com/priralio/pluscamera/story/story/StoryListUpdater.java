/*
 * Runs on the loader's handler thread. It swaps the finished list into the owning StoryListLoader
 * so the loader's getters see it, then notifies the listener if one is set.
 */
package com.priralio.pluscamera.story.story;

import java.util.ArrayList;

class StoryListUpdater implements Runnable {

	final StoryListLoader.StoryQueryThread loadThread;
	final ArrayList stories;

	StoryListUpdater(final StoryListLoader.StoryQueryThread loadThread, final ArrayList stories) {
		this.loadThread = loadThread;
		this.stories = stories;
	}

	@Override
	public void run() {
		this.loadThread.loader.stories = this.stories;

		if(this.loadThread.loader.listener != null) {
			this.loadThread.loader.listener.onStoriesLoaded();
		}
	}
}
