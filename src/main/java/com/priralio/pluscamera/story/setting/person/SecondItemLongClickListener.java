/*
 * Starts delete mode from a long press on a row's middle face, marking index position+1 as
 * selected, then reports row*3+1 to the listener's onLoadingStarted.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class SecondItemLongClickListener implements View.OnLongClickListener {
	final int position;
	final int row;
	final PersonFaceGridAdapter.ViewHolder holder;
	final PersonFaceGridAdapter adapter;
	SecondItemLongClickListener(PersonFaceGridAdapter adapter, int position, PersonFaceGridAdapter.ViewHolder holder, int row) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.row = row;
	}

	@Override
	public boolean onLongClick(View view) {
		// Only a press in normal mode changes state; later long presses only notify the listener.
		if(adapter.listMode==PersonFaceGridAdapter.LIST_MODE_NORMAL) {
			adapter.listMode = PersonFaceGridAdapter.LIST_MODE_DELETE;
			adapter.selectedPositions.put(position+1, true);
			holder.checkImage2.setVisibility(View.VISIBLE);
		}
		
		if(adapter.listener!=null) {
			adapter.listener.onLoadingStarted(row*3+1);
		}
		
		// Consumes the long press so no click follows it.
		return true;
	}
	
}
