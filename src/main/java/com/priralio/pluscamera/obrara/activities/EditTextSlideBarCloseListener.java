package com.priralio.pluscamera.obrara.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the menu has slid closed, its position is set from the slide bar's tag, so a layout pass
 * during the animation cannot leave it off place.
 */
class EditTextSlideBarCloseListener extends AnimatorListenerAdapter {
	final EditTextActivity activity;

	EditTextSlideBarCloseListener(EditTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.adjustMenuLayout();
	}
}
