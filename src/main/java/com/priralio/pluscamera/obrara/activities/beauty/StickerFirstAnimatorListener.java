/*
 * Cleans up after the sticker animation for a pair of stickers. Whether the animation ends or is
 * cancelled, it sets both stickers' alpha to 127, hides the indicators, redraws, and hides the
 * left and right animation views.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.animation.Animator;
import android.view.View;

class StickerFirstAnimatorListener implements Animator.AnimatorListener {
	final MakeUpEffectActivity activity;
	/**
	 * Ids of the two stickers whose alpha, pairing and selection this listener sets.
	 */
	final int firstId;
	final int secondId;

	StickerFirstAnimatorListener(MakeUpEffectActivity activity, int firstId, int secondId) {
		this.activity = activity;
		this.firstId = firstId;
		this.secondId = secondId;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	/**
	 * Only a completed animation pairs the two stickers and selects the first one; a cancelled one
	 * stops after the shared cleanup.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		this.activity.stickerView.setStickerImageAlpha(this.firstId, 127);
		this.activity.stickerView.setStickerImageAlpha(this.secondId, 127);
		this.activity.stickerView.setIndicatorsVisible(false, false, false);
		this.activity.stickerView.invalidate();
		this.activity.leftStickerAnimView.setVisibility(View.GONE);
		this.activity.rightStickerAnimView.setVisibility(View.GONE);
		this.activity.stickerView.pairStickers(this.firstId, this.secondId);
		this.activity.stickerView.selectSticker(this.firstId);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		this.activity.stickerView.setStickerImageAlpha(this.firstId, 127);
		this.activity.stickerView.setStickerImageAlpha(this.secondId, 127);
		this.activity.stickerView.setIndicatorsVisible(false, false, false);
		this.activity.stickerView.invalidate();
		this.activity.leftStickerAnimView.setVisibility(View.GONE);
		this.activity.rightStickerAnimView.setVisibility(View.GONE);
	}
}
