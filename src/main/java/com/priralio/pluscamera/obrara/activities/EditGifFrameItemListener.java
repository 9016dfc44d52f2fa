/*
 * Receives item-selection and grid-change callbacks from EditGifFrameGridView on behalf of an
 * EditGifFrameActivity, reading only its editFromDiary flag and changing no state.
 */
package com.priralio.pluscamera.obrara.activities;

import com.priralio.pluscamera.obrara.views.EditGifFrameGridView;

class EditGifFrameItemListener implements EditGifFrameGridView.GifFrameItemCallback {
	
	final EditGifFrameActivity activity;
	
	EditGifFrameItemListener(EditGifFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int dragPosition) {
		if (this.activity.editFromDiary && dragPosition == 0) {
			
		}
	}

	@Override
	public void onGridChanged(int dragPosition, int swapPosition) {
		
	}
	
}
