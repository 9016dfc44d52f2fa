package com.priralio.pluscamera.story.gallery;

import android.view.ViewTreeObserver;

/**
 * The frames of ExpandToWideListener, ending in the six to three column animation.
 */
class ExpandToCompactListener extends ExpandToWideListener {
	ExpandToCompactListener(DynamicExpandableListView view, GalleryAnimator animator, int firstVisible, int top,
			ViewTreeObserver observer) {
		super(view, animator, firstVisible, top, observer);
	}

	@Override
	void play() {
		animator.animateIn();
	}
}
