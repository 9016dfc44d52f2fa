/*
 * Folder row click handler: it stores the row's group position as selectedGroup and then moves the
 * folder selection to that group, so later item clicks use it.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;

class GroupClickListener implements View.OnClickListener {
	
	final MovieDiaryGalleryActivity activity;
	
	GroupClickListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RowItemView rowItem = (RowItemView) v;
		activity.selectedGroup  = rowItem.getGroupPosition();
		activity.updateFolderSelection(activity.selectedGroup);
	}

}
