/*
 * Click handler that opens the movie diary gallery through StoryActivity, passing two event-code
 * strings read from resources: the no-made-movie code and the maker-button code.
 */
package com.priralio.pluscamera.story.story;

import android.view.View;

import com.priralio.pluscamera.R;

/**
 * <p><b>미생성 영상일기 선택 버튼 제스처 리스너</b>
 *
 *
 */
class MovieDiaryNoMadeClickListener implements View.OnClickListener {

    final StoryActivity activity;

    MovieDiaryNoMadeClickListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onClick(View view) {
        activity.openMovieDiaryGallery(activity.context.getString(R.string.events_code_movie_diary_no_made_movie), activity.context.getString(R.string.events_code_movie_diary_maker_button));
    }
}
