package com.priralio.pluscamera.story.gallery;

import android.view.ViewTreeObserver;

/**
 * Three frames after the rows took their new heights: the first lets them lay out, the second
 * restores the scroll position, the third plays the two to three column animation. The first two
 * draws are dropped.
 */
class ExpandToWideListener implements ViewTreeObserver.OnPreDrawListener {
	final DynamicExpandableListView view;
	final GalleryAnimator animator;
	final int firstVisible;
	final int top;
	final ViewTreeObserver observer;

	ExpandToWideListener(DynamicExpandableListView view, GalleryAnimator animator, int firstVisible, int top,
			ViewTreeObserver observer) {
		this.view = view;
		this.animator = animator;
		this.firstVisible = firstVisible;
		this.top = top;
		this.observer = observer;
	}

	@Override
	public boolean onPreDraw() {
		if (!view.ready) {
			view.ready = true;
			animator.setStatus(GalleryAnimator.STATUS_PREPARE);
			return false;
		}
		if (!view.paging) {
			view.paging = true;
			view.setSelectionFromTop(firstVisible, top);
			return false;
		}
		view.ready = false;
		view.paging = false;
		(observer.isAlive() ? observer : view.getViewTreeObserver()).removeOnPreDrawListener(this);
		animator.setDuration(GalleryAnimator.DEFAULT_DURATION);
		play();
		return true;
	}

	void play() {
		animator.animateExpand();
	}
}
