/*
 * Item listener for the folder view. Clicks are forwarded to the activity only while the folder
 * tab is current. Long clicks return false, so they are not consumed, and check changes are
 * ignored.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;

import com.obrara.precondition.Logger;

class FolderChildListener implements GalleryGroupView.GalleryItemListener {
	
	final MovieDiaryGalleryActivity activity;
	
	FolderChildListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(View root, int groupPosition, int row, int column, long id) {
		return false;
	}

	@Override
	public void onItemClick(View root, int groupPosition, int row, int column, long id) {
		Logger.log("Folder group position : " + activity.selectedGroup + ", childPositon : " + row + ", itemPostion : " + column);
		if (activity.currentTab == GalleryFilter.FilterType.FOLDER) {
			// The groupPosition argument is not used here; the group comes from selectedGroup,
			// which was set by the last folder click.
			activity.onItemClick(root, activity.selectedGroup, row, column);
		}
	}

	@Override
	public void onCheckChanged(View root, int position, boolean isChecked) {
	}

}
