/*
 * Click handler that closes the gallery by calling finish on the activity it was given at
 * construction.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final MovieDiaryGalleryActivity activity;
	
	CloseClickListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
