/*
 * Enters delete mode on a long press of a row's first face and preselects it, then reports the
 * press to the listener with the face's flat index.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

class FirstItemLongClickListener implements View.OnLongClickListener {
	final int position;
	final int row;
	final PersonFaceGridAdapter.ViewHolder holder;
	final PersonFaceGridAdapter adapter;
	FirstItemLongClickListener(PersonFaceGridAdapter adapter, int position, PersonFaceGridAdapter.ViewHolder holder, int row) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.row = row;
	}

	@Override
	public boolean onLongClick(View view) {
		// Only a long press in normal mode changes state; in delete mode it leaves selection alone
		// but still notifies the listener.
		if(adapter.listMode==PersonFaceGridAdapter.LIST_MODE_NORMAL) {
			adapter.listMode = PersonFaceGridAdapter.LIST_MODE_DELETE;
			adapter.selectedPositions.put(position, true);
			holder.checkImage1.setVisibility(View.VISIBLE);
		}
		
		if(adapter.listener!=null) {
			adapter.listener.onLoadingStarted(row*3);
		}
		
		// Returning true consumes the press, so no click follows it.
		return true;
	}
	
}
