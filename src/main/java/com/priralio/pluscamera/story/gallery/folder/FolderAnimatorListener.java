/*
 * Relays an AnimatorSet's start, end and cancel callbacks to every listener registered on a
 * FolderAnimator, in registration order, and after end or cancel returns the animator to idle.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FolderAnimatorListener extends AnimatorListenerAdapter {
	final FolderAnimator owner;
	
	FolderAnimatorListener(final FolderAnimator owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		for (int i = 0; i < owner.listeners.size(); ++i) {
			owner.listeners.get(i).onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		for (int i = 0; i < owner.listeners.size(); ++i) {
			owner.listeners.get(i).onAnimationEnd(animation);
		}
		
		// Status must be NONE before reset, because reset clears rows, animators and listeners
		// only in that state.
		owner.setStatus(FolderAnimator.STATUS_NONE);
		
		owner.reset();
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
		for (int i = 0; i < owner.listeners.size(); ++i) {
			owner.listeners.get(i).onAnimationCancel(animation);
		}
		
		owner.setStatus(FolderAnimator.STATUS_NONE);
		
		owner.reset();
	}
}
