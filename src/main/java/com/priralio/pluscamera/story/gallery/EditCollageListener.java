/*
 * Footer confirm handler that opens the collage editor. It passes a fixed extra of 1, the edit
 * image data held by the shared GalleryActionState, and the activity's multi-layer flag and theme
 * name.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Intent;

import com.priralio.pluscamera.story.edit.EditStoryCollageActivity;
import com.priralio.pluscamera.story.gallery.slidingview.FooterView;

class EditCollageListener implements FooterView.OnConfirmListener {
	
	final MovieDiaryGalleryActivity activity;
	
	EditCollageListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick() {
		Intent intent = new Intent(activity.context, EditStoryCollageActivity.class);
		intent.putExtra("selectGalleryImageFromActivity", 1);
		intent.putExtra("editImageData", GalleryActionState.getInstance(activity.context).getEditImageData());
		intent.putExtra("editMultiLayer", activity.editMultiLayer);
		intent.putExtra("themeName", activity.themeName);
		// The request code 1005 is what the activity's result handling must match to receive what
		// the editor returns.
		activity.startActivityForResult(intent, 1005);
	}

}
