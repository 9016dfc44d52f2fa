/*
 * Posted by a StoryLoader to the StoryManager's handler; it swaps in the newly loaded story list
 * and then, if a listener is set, calls onStoriesChanged.
 */
package com.priralio.pluscamera.story.story;

import java.util.ArrayList;

class StoryLoadedTask implements Runnable {

    final StoryManager.StoryLoader loader;
    final ArrayList stories;

    StoryLoadedTask(StoryManager.StoryLoader storyLoader, ArrayList storyitems) {
        super();

        loader = storyLoader;
        stories = storyitems;
    }

    @Override
    public void run() {
        loader.manager.stories = stories;
        if (loader.manager.listener != null) {
            loader.manager.listener.onStoriesChanged();
        }
    }
}
