package com.priralio.pluscamera.story.scenario.kenburncoordinator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Redraws the highlight's crop frame once it has slid back into place.
 */
class ExpandToWideListener extends AnimatorListenerAdapter {
	final KenburnCoordinatorHighlightView highlightView;

	ExpandToWideListener(KenburnCoordinatorHighlightView highlightView) {
		this.highlightView = highlightView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		highlightView.invalidate();
	}
}
