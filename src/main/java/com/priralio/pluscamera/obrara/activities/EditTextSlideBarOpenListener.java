package com.priralio.pluscamera.obrara.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the menu has slid opened, its position is set from the slide bar's tag, so a layout pass
 * during the animation cannot leave it off place.
 */
class EditTextSlideBarOpenListener extends AnimatorListenerAdapter {
	final EditTextActivity activity;

	EditTextSlideBarOpenListener(EditTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.adjustMenuLayout();
	}
}
