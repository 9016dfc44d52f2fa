/*
 * Grid item click handler that turns the item's flat position into a row and column, six columns
 * per row, and forwards them with the current selectedGroup.
 */
package com.priralio.pluscamera.story.gallery;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	
	final MovieDiaryGalleryActivity activity;
	
	ItemClickListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RowItemView rlt =  (RowItemView) v;
		int pos = rlt.getPosition();
		// For example, position 14 gives column 14 % 6 = 2 and row 14 / 6 = 2.
		int col = pos % 6;
		int row = pos / 6;
		activity.onItemClick(v, activity.selectedGroup, row, col);
	}

}
