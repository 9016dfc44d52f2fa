/*
 * Handles a tap on the middle face of a grid row: in delete mode it flips the selection of index
 * position+1, then it always reports row*3+1 to the adapter's listener.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class SecondItemClickListener implements View.OnClickListener {
	/**
	 * Flat index of the row's first face; this slot's face is one past it, e.g. 7 for position 6.
	 */
	final int position;
	final int row;
	final PersonFaceGridAdapter.ViewHolder holder;
	final PersonFaceGridAdapter adapter;
	SecondItemClickListener(PersonFaceGridAdapter adapter, int position, PersonFaceGridAdapter.ViewHolder holder, int row) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.row = row;
	}
	
	@Override
	public void onClick(View view) {
		if(adapter.listMode==PersonFaceGridAdapter.LIST_MODE_DELETE) {
			boolean isSelected = adapter.isSelected(position+1);
			adapter.selectedPositions.put(position+1, !isSelected);
			
			if(adapter.isSelected(position+1)) {
				holder.checkImage2.setVisibility(View.VISIBLE);
			} else {
				holder.checkImage2.setVisibility(View.GONE);
			}
		} else {
			// Outside delete mode the mark is just kept hidden and no selection is stored.
			holder.checkImage2.setVisibility(View.GONE);
		}
		
		if(adapter.listener!=null) {
			// row*3+1 equals position+1, since the adapter passes position as row times three.
			adapter.listener.onItemClicked(row*3+1);
		}
	}
	
}
