/*
 * Click handler for the preview tab's setting button: it first reports an action event with the
 * preview-list and preview-setting codes, then starts SettingListActivity.
 */
package com.priralio.pluscamera.story.story;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.settings.SettingListActivity;

/**
 * <p><b>미리보기 탭 설정 버튼 제스처 리스너</b>
 *
 *
 */
class PreviewSettingClickListener implements View.OnClickListener {

    final StoryActivity activity;

    PreviewSettingClickListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onClick(View view) {

        // Both event codes come from string resources, so the reported category and action change
        // with those resource values rather than with this code.
        AppMain.sendActionEvent(activity.context, activity.context.getString(R.string.events_code_movie_diary_preview_list), activity.context.getString(R.string.events_code_movie_diary_preview_setting), null);

        Intent intent = new Intent(activity.context, SettingListActivity.class);
        activity.startActivity(intent);
    }
}
