/*
 * Receives item clicks from ShareListDialog for a GifCameraPreviewActivity; a click leaves the
 * activity unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

import com.priralio.pluscamera.widget.dialog.ShareListDialog;

class GifCameraItemClickListener implements ShareListDialog.ItemClickListener {
	
final GifCameraPreviewActivity activity;
	
	GifCameraItemClickListener(GifCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View item) {
		
	}
	
}
