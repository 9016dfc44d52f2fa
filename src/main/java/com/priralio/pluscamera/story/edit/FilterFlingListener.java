/*
 * Turns horizontal flings on the filter screen into filter changes. A left fling selects the next
 * filter and a right fling selects the previous one, wrapping around at both ends. The change goes
 * through activity.onItemClick, just as a list tap would.
 */
package com.priralio.pluscamera.story.edit;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FilterFlingListener extends GestureDetector.SimpleOnGestureListener {
	final EditStoryFilterActivity activity;

	FilterFlingListener(EditStoryFilterActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean firedEvent = false;
		if (e1 == null || e2 == null) {
			return firedEvent;
		}
		boolean checkFlip = false;
		int position = activity.filterAdapter.findSelectedPosition();
		// The threshold is 100 dp in pixels, for example 300 px at density 3. The vertical drift
		// must also stay under it.
		float SWIPE_MIN_DISTANCE = 100 * activity.getResources().getDisplayMetrics().density;

		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(e1.getY() - e2.getY()) < SWIPE_MIN_DISTANCE) {
			checkFlip=true;
			if((position+1 < activity.filterAdapter.getCount()))
				position += 1;
			else 
				position=0;

		}
		else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(e1.getY() - e2.getY()) < SWIPE_MIN_DISTANCE) {
			checkFlip=true;
			if(position-1 >= 0)
				position -= 1;
			else
				position = activity.filterAdapter.getCount()-1;

		}
		if(checkFlip)
			activity.onItemClick(null, null, position, activity.filterAdapter.getItemId(position));
		// Returns true whenever both events exist, even when no filter changed.
		firedEvent = true;

		return firedEvent;
	}
}
