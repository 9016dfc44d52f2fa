/*
 * Opens the settings list from the intro screen, after logging an action event built from two
 * string resources.
 */
package com.priralio.pluscamera.story.story;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.settings.SettingListActivity;

class SettingClickListener implements View.OnClickListener {

	final StoryInfoActivity activity;

	SettingClickListener(final StoryInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppMain.sendActionEvent(activity.context, activity.context.getString(R.string.events_code_movie_diary_preview_list), activity.context.getString(R.string.events_code_movie_diary_preview_setting), null);
		Intent intent = new Intent(activity.context, SettingListActivity.class);
		// The strings and the intent use activity.context, the application context, but
		// startActivity is called on the activity itself, so the settings screen joins the
		// activity's task.
		activity.startActivity(intent);
	}
}
