/*
 * Footer make-button handler whose only step is asking the activity to validate the current
 * selection.
 */
package com.priralio.pluscamera.story.gallery;

import com.priralio.pluscamera.story.gallery.slidingview.FooterView;

class FooterRefreshListener implements FooterView.OnMakeListener {
	
	final MovieDiaryGalleryActivity activity;
	
	FooterRefreshListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMakeClick() {
		activity.validateSelection();
	}

}
