package com.priralio.pluscamera.story.gallery;

import android.view.ViewTreeObserver;

/**
 * The frames of ExpandToWideListener, ending in the three to two column animation.
 */
class ExpandToSingleListener extends ExpandToWideListener {
	ExpandToSingleListener(DynamicExpandableListView view, GalleryAnimator animator, int firstVisible, int top,
			ViewTreeObserver observer) {
		super(view, animator, firstVisible, top, observer);
	}

	@Override
	void play() {
		animator.animateCollapse();
	}
}
