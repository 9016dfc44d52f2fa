/*
 * Touch filter for the collage view that pauses the single-frame Ken Burns animation while a
 * finger is down and tracks multi-touch through activity.showFrame; returning true consumes the
 * event, false passes it on.
 */
package com.priralio.pluscamera.story.edit;

import android.view.MotionEvent;
import android.view.View;

class CollageTouchListener implements android.view.View.OnTouchListener {
	final EditStoryCollageActivity activity;

    CollageTouchListener(EditStoryCollageActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View arg0, MotionEvent arg1) {
		boolean result = false;
		switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if(activity.singleFrameKenburn) {
				activity.collageView.pauseKenburn();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(activity.singleFrameKenburn) {
				activity.collageView.resumeKenburn();
			}
			// showFrame is set back on every lift or cancel, so later one-finger moves pass
			// through again.
			activity.showFrame = true;
			break;
		case MotionEvent.ACTION_MOVE:
			activity.scenarioChanged = true;
			if(!activity.showFrame) {
				result = true;
			} else {
				result = false;
			}
			break;
		// No break: a second pointer clears showFrame and falls into default, consuming the event.
		case MotionEvent.ACTION_POINTER_DOWN:
			activity.showFrame = false;
		default:
			result = true;
			break;
		}

		return result;
	}
}
