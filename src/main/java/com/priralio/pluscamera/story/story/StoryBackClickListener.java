/*
 * Back/stop button handler: it tells StoryActivity that the story changed and only then requests
 * finish(), so the notification is issued before the screen closes.
 */
package com.priralio.pluscamera.story.story;

import android.view.View;

/**
 * <p><b>스토리 중지 버튼 제스처 리스너</b>
 *
 *
 */
class StoryBackClickListener implements View.OnClickListener {

    final StoryActivity activity;

    StoryBackClickListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onClick(View view) {
        activity.notifyStoryChanged();
        activity.finish();
    }
}
