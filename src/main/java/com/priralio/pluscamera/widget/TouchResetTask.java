/*
 * Removes DiaphragmView's touch listener so touches stop being swallowed; it runs on the shared
 * Timer's thread.
 */
package com.priralio.pluscamera.widget;

import java.util.TimerTask;

class TouchResetTask extends TimerTask {

	final FrameAnimationRunner runner;
	
	TouchResetTask(FrameAnimationRunner runner){
		this.runner = runner;
	}
	@Override
	public void run() {
		runner.diaphragmView.setOnTouchListener(null);
	}
	
}
