/*
 * Click handler for the preview tab's top add button; it opens the movie diary gallery through
 * StoryActivity, passing the preview-list and top-add event codes read from resources.
 */
package com.priralio.pluscamera.story.story;

import android.view.View;

import com.priralio.pluscamera.R;

/**
 * <p><b>미리보기 탭 상단 추가 버튼 제스처 리스너</b>
 *
 *
 */
class PreviewListTopAddClickListener implements View.OnClickListener {

    final StoryActivity activity;

    PreviewListTopAddClickListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onClick(View view) {
        activity.openMovieDiaryGallery(activity.context.getString(R.string.events_code_movie_diary_preview_list), activity.context.getString(R.string.events_code_movie_diary_top_add));
    }
}
