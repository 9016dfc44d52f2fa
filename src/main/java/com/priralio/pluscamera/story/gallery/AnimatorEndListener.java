package com.priralio.pluscamera.story.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards the set's events to the animator's listeners, then returns it to NONE and clears it.
 * End and cancel behave the same.
 */
class AnimatorEndListener extends AnimatorListenerAdapter {
	final GalleryAnimator owner;

	AnimatorEndListener(GalleryAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		for (AnimatorListenerAdapter listener : owner.listeners) {
			listener.onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		for (AnimatorListenerAdapter listener : owner.listeners) {
			listener.onAnimationEnd(animation);
		}
		owner.setStatus(GalleryAnimator.STATUS_NONE);
		owner.resetIfIdle();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		for (AnimatorListenerAdapter listener : owner.listeners) {
			listener.onAnimationCancel(animation);
		}
		owner.setStatus(GalleryAnimator.STATUS_NONE);
		owner.resetIfIdle();
	}
}
