/*
 * Touch listener that hands every touch event to the HorizontalListView's gesture detector and
 * reports the event consumed exactly when the detector does.
 */
package com.priralio.pluscamera.story.views;

import android.view.MotionEvent;
import android.view.View;

class HorizontalListTouchListener implements View.OnTouchListener {

	final HorizontalListView listView;
	
	HorizontalListTouchListener(HorizontalListView paramHorizontalListView) {
		this.listView = paramHorizontalListView;
	}
	
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return listView.gestureDetector.onTouchEvent(paramMotionEvent);
	}
}
