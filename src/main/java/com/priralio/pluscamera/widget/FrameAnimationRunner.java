package com.priralio.pluscamera.widget;

import android.graphics.drawable.AnimationDrawable;

import java.util.Timer;

class FrameAnimationRunner implements Runnable{
	final DiaphragmView diaphragmView;
	final AnimationDrawable animation;
	
	FrameAnimationRunner(DiaphragmView diaphragmView, AnimationDrawable animation){
		this.diaphragmView = diaphragmView;
		this.animation = animation;
	}
	@Override
	public void run() {
		// Starts the frames, notifies the listener, then schedules a new Timer to end touch
		// blocking after 800 ms.
		animation.start();
		
		if(diaphragmView.listener != null){
			diaphragmView.listener.onAnimationStart();
		}
		new Timer().schedule(new TouchResetTask(this), 800);
	}
	
}
