/*
 * Turns a horizontal fling on EditFrameActivity into a click on the next or previous frame of its
 * adapter, wrapping around at both ends of the list.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

class EditFrameFlingListener extends GestureDetector.SimpleOnGestureListener {
	
final EditFrameActivity activity;
	
	EditFrameFlingListener(EditFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled = false;
		
		if (e1 != null) {
			if (e2 != null) {
				int currentItem = activity.frameAdapter.getSelectedPosition();
				int nextItem = currentItem;
				float density = activity.getResources().getDisplayMetrics().density;
				
				// A leftward fling must move more than 100 density-scaled pixels in x and less
				// than 100 in y: at density 3, x going from 800 to 450 with y drifting 90
				// qualifies and selects the next frame.
				if (e1.getX() - e2.getX() > density * 100 && Math.abs(e1.getY() - e2.getY()) < density * 100) {
					nextItem = currentItem + 1;
					
					if (nextItem >= activity.frameAdapter.getCount()) {
						nextItem = 0;
					}
					
					handled = true;
				} else if (e2.getX() - e1.getX() > density * 100 && Math.abs(e1.getY() - e2.getY()) < density * 100) {
					nextItem = currentItem - 1;
					
					// Before the first item it wraps to the last, so with 6 frames a rightward
					// fling at position 0 goes to 5; with no frames this gives -1, which the count
					// check below keeps from being clicked.
					if (nextItem < 0) {
						nextItem = activity.frameAdapter.getCount() - 1;
					}
					
					handled = true;
				}
				
				// The list stays empty until the images are loaded, and then has no frame to go to.
				if (handled && activity.frameAdapter.getCount() > 0) {
					activity.onItemClick(null, null, nextItem, activity.frameAdapter.getItemId(nextItem));
				}
				
				// Whenever both events are present the fling is reported as consumed, even one
				// that changed nothing.
				handled = true;
			}
		}
		
		return handled;
	}
}
