/*
 * Handles a tap on the first face of a grid row: in delete mode it flips that face's selection,
 * then it always reports the tap to the adapter's listener.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class FirstItemClickListener implements View.OnClickListener {
	/**
	 * Flat index of the row's first face; the adapter passes row times three, so for row 2 this is
	 * 6.
	 */
	final int position;
	final int row;
	final PersonFaceGridAdapter.ViewHolder holder;
	final PersonFaceGridAdapter adapter;
	FirstItemClickListener(PersonFaceGridAdapter adapter, int position, PersonFaceGridAdapter.ViewHolder holder, int row) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.row = row;
	}
	
	@Override
	public void onClick(View view) {
		if(adapter.listMode==PersonFaceGridAdapter.LIST_MODE_DELETE) {
			boolean isSelected = adapter.isSelected(position);
			// A missing entry counts as unselected, so the first tap on a face stores true.
			adapter.selectedPositions.put(position, !isSelected);
			
			if(adapter.isSelected(position)) {
				holder.checkImage1.setVisibility(View.VISIBLE);
			} else {
				holder.checkImage1.setVisibility(View.GONE);
			}
		} else {
			holder.checkImage1.setVisibility(View.GONE);
		}
		
		if(adapter.listener!=null) {
			// row*3 equals position here, the flat index of the tapped face.
			adapter.listener.onItemClicked(row*3);
		}
	}
	
}
