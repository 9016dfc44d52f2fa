/*
 * Adapter observer that passes data-set events to a HorizontalListView by setting its flags,
 * resetting it, and asking for a redraw and a new layout.
 */
package com.priralio.pluscamera.story.views;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {

	final HorizontalListView listView;
	
	HorizontalListDataObserver(HorizontalListView paramHorizontalListView) {
		this.listView = paramHorizontalListView;
	}
	
	@Override
	public void onChanged() {
		this.listView.dataChanged = true;
		this.listView.layoutValid = false;
		this.listView.reset();
		
		this.listView.invalidate();
		this.listView.requestLayout();
	}
	
	@Override
	public void onInvalidated() {
		this.listView.layoutValid = false;
		this.listView.reset();
		
		// Unlike onChanged, an invalidated data set also recycles the views and does not set
		// dataChanged.
		this.listView.recycleViews();
		
		this.listView.invalidate();
		this.listView.requestLayout();
	}
}
