/*
 * Ends the drag on EditGifFrameActivity's grid view when EditGifFrameGridView reports the grid was
 * released, pairing with the startDrag made on a long click.
 */
package com.priralio.pluscamera.obrara.activities;

import com.priralio.pluscamera.obrara.views.EditGifFrameGridView;

class EditGifFrameGridListener implements EditGifFrameGridView.GifFrameGridCallback {
	
	final EditGifFrameActivity activity;
	
	EditGifFrameGridListener(EditGifFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGridReleased() {
		activity.gridView.stopDrag();
	}
	
}
