/*
 * Starts dragging a GIF frame in the activity's grid view on a long click, which
 * EditGifFrameGridListener ends when the grid is released.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;
import android.widget.AdapterView;

class EditGifFrameLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final EditGifFrameActivity activity;
	
	EditGifFrameLongClickListener(EditGifFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// When editing from the diary the first frame stays fixed: returning false leaves the long
		// click unconsumed and starts no drag.
		if (this.activity.editFromDiary && position == 0) {
			return false;
		} else {
			this.activity.gridView.startDrag(position);
			return true;
		}
	}
	
}
