/*
 * Holds an AnimatedStickerViewAcitvity owner for a ShareListDialog item listener; item clicks have
 * no effect.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

import com.priralio.pluscamera.widget.dialog.ShareListDialog;

class StickerItemClickListener implements ShareListDialog.ItemClickListener
{
	final AnimatedStickerViewAcitvity owner;
	
	StickerItemClickListener(AnimatedStickerViewAcitvity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(View v) {
	}

}
