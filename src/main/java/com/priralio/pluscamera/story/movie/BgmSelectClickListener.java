/*
 * Click handler for the music fragment's BGM select control: it sends a select-BGM action event
 * through AppMain and then sets the fragment's analysis button state to true.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;

class BgmSelectClickListener implements View.OnClickListener {
    final MovieEditMusicFragment fragment;
    BgmSelectClickListener(MovieEditMusicFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        AppMain.sendActionEvent(this.fragment.activity,this.fragment.activity.getString(R.string.events_code_music_select_bgm), this.fragment.activity.getString(R.string.events_code_music_anal_go),null );
        // Runs after the event is sent, so the event is recorded even if the state change fails.
        this.fragment.setAnalysisButtonState(true);
    }
}
