/*
 * Applies the font picked from the list to the text sticker and records the font's path on the
 * matching sticker item.
 */
package com.priralio.pluscamera.story.edit;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

import com.obrara.imageanalysis.sticker.model.StickerItem;

class FontItemClickListener implements AdapterView.OnItemClickListener {

	final EditStoryTextActivity activity;

	FontItemClickListener(EditStoryTextActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
		Typeface tf = Typeface.createFromFile(activity.fontAdapter.getFontPath(position));

		if(tf != null) {
			activity.stickerView.setTextStickerTypeface(tf);
			int selectIndex = activity.stickerView.getSelectedStickerIndex();

			// -1 means no sticker is selected. Otherwise the item at the view's selected index
			// keeps the path, so stickerItems must follow the view's order.
			if(selectIndex != -1) {
				StickerItem item = activity.stickerItems.get(selectIndex);
				item.fontPath = activity.fontAdapter.getFontPath(position);
			}
		}
	}
}
