/*
 * Confirm handler for the music popup: logs an analytics action event, sets the fragment's
 * analysis button state to true and dismisses the activity's analysis cling with a null argument.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;

class MusicPopupClickListener implements android.view.View.OnClickListener {

	final MovieEditMusicFragment owner;

	MusicPopupClickListener(MovieEditMusicFragment _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {
		// POPUP 확인[기록]
		AppMain.sendActionEvent(owner.activity, owner.activity.getString(R.string.events_code_music_popup),
				owner.activity.getString(R.string.events_code_music_anal_go), null);

		owner.setAnalysisButtonState(true);
		owner.activity.dismissAnalysisCling(null);
	}
}
