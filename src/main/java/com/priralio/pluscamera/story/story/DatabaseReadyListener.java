/*
 * When the story database reports it is ready, this sets the owning StoryActivity's
 * storyJsonChanged flag so the activity treats its story data as out of date.
 */
package com.priralio.pluscamera.story.story;

import com.priralio.pluscamera.story.database.StoryDatabase;

/**
 * <p><b>스토리 데이터베이스 준비 완료 리스너</b>.
 *
 *
 */
class DatabaseReadyListener implements StoryDatabase.ReadyListener {

    final StoryActivity activity;

    DatabaseReadyListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onReady() {
        activity.storyJsonChanged = true;
    }
}
