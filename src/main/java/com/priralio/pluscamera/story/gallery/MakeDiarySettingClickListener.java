/*
 * On click, sends an action event built from two event-code strings, then starts
 * SettingListActivity for a result. The result returns to the activity's onActivityResult under
 * request code 1003.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.settings.SettingListActivity;

class MakeDiarySettingClickListener implements View.OnClickListener {
    final MovieDiaryGalleryActivity activity;

    MakeDiarySettingClickListener(MovieDiaryGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppMain.sendActionEvent(activity.context, activity.context.getString(R.string.events_code_movie_diary_make), activity.context.getString(R.string.events_code_movie_diary_make_setting), null);
        Intent intent = new Intent(activity.context, SettingListActivity.class);
        activity.startActivityForResult(intent, 1003);
    }
}
