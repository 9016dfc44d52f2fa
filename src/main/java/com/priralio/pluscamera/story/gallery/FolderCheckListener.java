/*
 * Folder click handler. It reads the checkbox's current state and reports it to the activity along
 * with the clicked group. It then moves the folder selection to that group and stores it as
 * selectedGroup, the field that ItemClickListener and FolderChildListener read as the group for
 * later item clicks.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;
import android.widget.CheckBox;

import com.priralio.pluscamera.story.gallery.folder.FolderClickListener;
import com.priralio.pluscamera.story.gallery.folder.FolderItemView;

class FolderCheckListener implements FolderClickListener {

	final MovieDiaryGalleryActivity activity;
	
	FolderCheckListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFolderClick(View root, View checkBox, int groupPosition) {
		FolderItemView folderItemView = (FolderItemView) root;
		CheckBox box = (CheckBox) checkBox;
		boolean isChecked = box.isChecked();
		// The checkbox is set to the state it already has, so this line leaves the box unchanged.
		box.setChecked(isChecked);
		activity.onItemSelectChanged(root, groupPosition, isChecked);
		activity.updateFolderSelection(groupPosition);
		activity.selectedGroup = groupPosition;
	}

}
