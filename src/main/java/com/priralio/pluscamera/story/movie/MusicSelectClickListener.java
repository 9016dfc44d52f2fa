/*
 * Logs the select-bgm action event with the same label as the popup confirm, then sets the
 * fragment's analysis button state to true; unlike the popup handler it dismisses nothing.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;

class MusicSelectClickListener implements android.view.View.OnClickListener {

	final MovieEditMusicFragment owner;

	MusicSelectClickListener(MovieEditMusicFragment _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {
		// 선택 음악 적용[기록]
		AppMain.sendActionEvent(owner.activity, owner.activity.getString(R.string.events_code_music_select_bgm),
				owner.activity.getString(R.string.events_code_music_anal_go), null);

		owner.setAnalysisButtonState(true);
	}

}
