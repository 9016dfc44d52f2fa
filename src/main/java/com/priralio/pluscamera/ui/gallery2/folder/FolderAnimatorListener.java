/*
 * Relays the animator set's start, end and cancel to the listeners in endListeners, in the order
 * they were added. After an end or a cancel it returns the animator to STATUS_NONE and clears its
 * state.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FolderAnimatorListener extends AnimatorListenerAdapter {
	final FolderAnimator owner;

	FolderAnimatorListener(FolderAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		for (int i = 0; i < owner.endListeners.size(); i++) {
			owner.endListeners.get(i).onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		for (int i = 0; i < owner.endListeners.size(); i++) {
			owner.endListeners.get(i).onAnimationEnd(animation);
		}
		// The status must be NONE first, because reset clears rows, animations and listeners only
		// in that status.
		owner.setStatus(FolderAnimator.STATUS_NONE);
		owner.reset();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		for (int i = 0; i < owner.endListeners.size(); i++) {
			owner.endListeners.get(i).onAnimationCancel(animation);
		}
		owner.setStatus(FolderAnimator.STATUS_NONE);
		owner.reset();
	}
}
