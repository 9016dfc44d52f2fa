/*
 * Handles the two buttons of the collage exit dialog: the right button first calls exitWithResult,
 * and either button then dismisses activity.exitDialog.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

import com.priralio.pluscamera.story.views.TextTwoButtonDialog.TwoButtonClickListener;

class CollageSelectionListener implements TwoButtonClickListener {
	final EditStoryCollageActivity activity;

    CollageSelectionListener(EditStoryCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(View v, boolean isRightButton) {
		if(isRightButton){
			activity.exitWithResult();
		}
		activity.dismissDialog(activity.exitDialog);			
	}
}
