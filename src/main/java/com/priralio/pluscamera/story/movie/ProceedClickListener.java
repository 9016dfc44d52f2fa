/*
 * Click handler for the proceed control: the click is ignored while VideoCreationService reports a
 * creation in progress; otherwise the activity shows its alert dialog.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.story.service.VideoCreationService;

class ProceedClickListener implements View.OnClickListener {
    final MovieEditMainActivity activity;
    ProceedClickListener (MovieEditMainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
	    if(VideoCreationService.isRunning()){
            return;
        }
	    activity.showAlertDialog();
	}	
}
