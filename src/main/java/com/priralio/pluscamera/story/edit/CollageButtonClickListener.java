/*
 * Handles taps on the collage action dialog by dismissing the dialog and then letting the tapped
 * view's id choose an action on the selected frame: opening the video editor, opening a gallery,
 * or clearing the frame.
 */
package com.priralio.pluscamera.story.edit;

import android.view.View;

import com.obrara.imageanalysis.model.FaceInfo;

class CollageButtonClickListener implements View.OnClickListener {

	final EditStoryCollageActivity activity;

	CollageButtonClickListener(EditStoryCollageActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// This runs for every id, including ids that match no case, so any tap closes the dialog.
		activity.dismissDialog(activity.actionDialog);

		switch(v.getId()) {
			case -10:
				if(activity.selectedIndex >= 0) {
					FaceInfo item = activity.imageDataList.get(activity.selectedIndex);
					activity.openVideoEditor(item);
				}
				break;

			case 1:
				activity.openGallery();
				break;

			case 2:
				activity.openGalleryForScenario();
				break;

			case 100:
				if(activity.imageDataList != null) {
					if(activity.selectedIndex < activity.imageDataList.size()) {
						FaceInfo info = activity.imageDataList.get(activity.selectedIndex);
						// The removed image is marked not in use and queued in addedImageDataList.
						// The frame's image slot and its video flag are then cleared.
						info.inUse = false;
						activity.addedImageDataList.add(info);
					}
				}

				if(activity.selectedIndex < activity.template.getFrameCount()) {
					activity.collageView.setImage(activity.selectedIndex, null);
				}

				activity.collageView.setIsVideoType(activity.selectedIndex, false);

				break;
			default:
				break;
		}				
	}
}
