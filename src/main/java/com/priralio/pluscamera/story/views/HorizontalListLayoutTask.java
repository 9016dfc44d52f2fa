/*
 * Runnable that asks a HorizontalListView for a new layout pass when it runs.
 */
package com.priralio.pluscamera.story.views;

class HorizontalListLayoutTask implements Runnable {

	final HorizontalListView listView;
	
	HorizontalListLayoutTask(HorizontalListView paramHorizontalListView) {
		this.listView = paramHorizontalListView;
	}
	
	@Override
	public void run() {
		this.listView.requestLayout();
	}
}
