package com.priralio.pluscamera.story.gallery;

import android.view.ViewTreeObserver;

/**
 * The frames of ExpandToWideListener, ending in the three to six column animation.
 */
class ExpandToGridListener extends ExpandToWideListener {
	ExpandToGridListener(DynamicExpandableListView view, GalleryAnimator animator, int firstVisible, int top,
			ViewTreeObserver observer) {
		super(view, animator, firstVisible, top, observer);
	}

	@Override
	void play() {
		animator.animateOut();
	}
}
