package com.priralio.pluscamera.story.utils;

import android.app.Activity;

/**
 * Image helper the collage adapters keep for their screen; they hold it but load nothing through
 * it.
 */
public class StoryImageLoader {

    private final Activity activity;

    public StoryImageLoader(Activity activity) {
        this.activity = activity;
    }
}
