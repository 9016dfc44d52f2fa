package com.priralio.pluscamera.widget;

import android.graphics.drawable.AnimationDrawable;

import java.util.Timer;

class FrameAnimationRunner implements Runnable{
	final DiaphragmView diaphragmView;
	final AnimationDrawable animation;
	private static final Timer TOUCH_RESET_TIMER = new Timer(true);
	
	FrameAnimationRunner(DiaphragmView diaphragmView, AnimationDrawable animation){
		this.diaphragmView = diaphragmView;
		this.animation = animation;
	}
	@Override
	public void run() {
		// Starts the frames, notifies the listener, then schedules a task on a shared Timer to end touch
		// blocking after 800 ms.
		animation.start();
		
		if(diaphragmView.listener != null){
			diaphragmView.listener.onAnimationStart();
		}
		TOUCH_RESET_TIMER.schedule(new TouchResetTask(this), 800);
	}
	
}
