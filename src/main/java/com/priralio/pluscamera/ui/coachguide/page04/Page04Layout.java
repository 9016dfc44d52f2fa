/*
 * Builds the fourth coach-guide page from the coach_guide_page04 layout, with three sticker images
 * whose sizes and margins are scaled to the display. playAnimation makes the stickers visible from
 * full transparency and runs, for each one, a fade-in and a shrink from 120% to normal size on its
 * own delays, all inside one AnimatorSet. stopAnimation ends that set without notifying listeners
 * and hides the stickers again. The scale must be computed before initViews, as the constructor
 * does.
 */
package com.priralio.pluscamera.ui.coachguide.page04;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;
import com.priralio.pluscamera.util.DisplayUtils;

public class Page04Layout extends RelativeLayout {

	private ImageView sticker01;
	private ImageView sticker02;
	private ImageView sticker03;

	/**
	 * Unlike the second page, stopAnimation leaves this listener in place, so it is attached again
	 * on every later playAnimation.
	 */
	private Animator.AnimatorListener listener;
	private float scale = 1.0f;

	public Page04Layout(Context context) {
		super(context);

		computeScale(context);

		initViews(context);
	}

	// Scales layout sizes designed for a 720x1280 screen at 320 dpi to the current display.
	private void computeScale(Context context) {
		float widthScale = DisplayUtils.getScreenWidth(context) / 720.0f;
		float heightScale = DisplayUtils.getScreenHeight(context) / 1280.0f;
		scale = Math.min(widthScale, heightScale) *
				(320.0f / DisplayUtils.getDensityDpi());

		// All three stickers use this reduced factor: with a base of 1.0 it is 0.92, so a
		// 150-pixel sticker becomes 138 pixels.
		scale *= 0.92f;
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View page04Layout = layoutInflater.inflate(R.layout.coach_guide_page04, this);

		sticker01 = (ImageView) page04Layout.findViewById(R.id.coach_guide_page04_imageview_sticker_01);
		// Compound assignment truncates the float product back to int.
		sticker01.getLayoutParams().width *= scale;
		sticker01.getLayoutParams().height *= scale;
		// The params object that was just resized is cast to reach its margins, and the cast
		// throws unless those params support margins.
		ViewGroup.MarginLayoutParams marginLayoutParams01 = (ViewGroup.MarginLayoutParams) sticker01.getLayoutParams();
		marginLayoutParams01.setMargins(
				(int) (marginLayoutParams01.leftMargin * scale),
				(int) (marginLayoutParams01.topMargin * scale),
				(int) (marginLayoutParams01.rightMargin * scale),
				(int) (marginLayoutParams01.bottomMargin * scale));

		sticker02 = (ImageView) page04Layout.findViewById(R.id.coach_guide_page04_imageview_sticker_02);
		sticker02.getLayoutParams().width *= scale;
		sticker02.getLayoutParams().height *= scale;
		ViewGroup.MarginLayoutParams marginLayoutParams02 = (ViewGroup.MarginLayoutParams) sticker02.getLayoutParams();
		marginLayoutParams02.setMargins(
				(int) (marginLayoutParams02.leftMargin * scale),
				(int) (marginLayoutParams02.topMargin * scale),
				(int) (marginLayoutParams02.rightMargin * scale),
				(int) (marginLayoutParams02.bottomMargin * scale));

		sticker03 = (ImageView) page04Layout.findViewById(R.id.coach_guide_page04_imageview_sticker_03);
		sticker03.getLayoutParams().width *= scale;
		sticker03.getLayoutParams().height *= scale;
		ViewGroup.MarginLayoutParams marginLayoutParams03 = (ViewGroup.MarginLayoutParams) sticker03.getLayoutParams();
		marginLayoutParams03.setMargins(
				(int) (marginLayoutParams03.leftMargin * scale),
				(int) (marginLayoutParams03.topMargin * scale),
				(int) (marginLayoutParams03.rightMargin * scale),
				(int) (marginLayoutParams03.bottomMargin * scale));
	}

	public void setCoachGuideAnimationListener(Animator.AnimatorListener listener) {
		this.listener = listener;
	}

	private AnimatorSet animatorSet;

	/**
	 * GONE also removes the stickers from layout, so their space stays free until playAnimation
	 * shows them again.
	 */
	private void hideStickers() {
		sticker01.setVisibility(View.GONE);
		sticker02.setVisibility(View.GONE);
		sticker03.setVisibility(View.GONE);
	}

	public void playAnimation() {
		// Alpha is snapped to 0 with zero-duration animators before the stickers become visible,
		// so they do not flash at the opaque state that end() or an earlier run left behind.
		ObjectAnimator sticker01AlphaTransparent = ObjectAnimator.ofFloat(sticker01, "alpha", 0f);
		sticker01AlphaTransparent.setDuration(0L);
		sticker01AlphaTransparent.start();
		ObjectAnimator sticker02AlphaTransparent = ObjectAnimator.ofFloat(sticker02, "alpha", 0f);
		sticker02AlphaTransparent.setDuration(0L);
		sticker02AlphaTransparent.start();
		ObjectAnimator sticker03AlphaTransparent = ObjectAnimator.ofFloat(sticker03, "alpha", 0f);
		sticker03AlphaTransparent.setDuration(0L);
		sticker03AlphaTransparent.start();

		sticker01.setVisibility(View.VISIBLE);
		sticker02.setVisibility(View.VISIBLE);
		sticker03.setVisibility(View.VISIBLE);
		// The set plays all nine animators together, so every delay is measured from the set's
		// start, and the order in which stickers appear depends only on the delay constants.
		ObjectAnimator sticker01Alpha = ObjectAnimator.ofFloat(sticker01, "alpha", 0f, 1f);
		sticker01Alpha.setDuration(CoachGuideConstants.STICKER01_ALPHA_DURATION);
		sticker01Alpha.setStartDelay(CoachGuideConstants.STICKER01_ALPHA_DELAY);
		// Scaling starts at 1.2 and settles at 1, so each sticker shrinks into place; X and Y
		// share duration and delay to keep the sticker's proportions.
		ObjectAnimator sticker01ScaleX = ObjectAnimator.ofFloat(sticker01, "scaleX", 1.2f, 1f);
		sticker01ScaleX.setDuration(CoachGuideConstants.STICKER01_SCALE_DURATION);
		sticker01ScaleX.setStartDelay(CoachGuideConstants.STICKER01_SCALE_DELAY);
		ObjectAnimator sticker01ScaleY = ObjectAnimator.ofFloat(sticker01, "scaleY", 1.2f, 1f);
		sticker01ScaleY.setDuration(CoachGuideConstants.STICKER01_SCALE_DURATION);
		sticker01ScaleY.setStartDelay(CoachGuideConstants.STICKER01_SCALE_DELAY);
		ObjectAnimator sticker02Alpha = ObjectAnimator.ofFloat(sticker02, "alpha", 0f, 1f);
		sticker02Alpha.setDuration(CoachGuideConstants.STICKER02_ALPHA_DURATION);
		sticker02Alpha.setStartDelay(CoachGuideConstants.STICKER02_ALPHA_DELAY);
		ObjectAnimator sticker02ScaleX = ObjectAnimator.ofFloat(sticker02, "scaleX", 1.2f, 1f);
		sticker02ScaleX.setDuration(CoachGuideConstants.STICKER02_SCALE_DURATION);
		sticker02ScaleX.setStartDelay(CoachGuideConstants.STICKER02_SCALE_DELAY);
		ObjectAnimator sticker02ScaleY = ObjectAnimator.ofFloat(sticker02, "scaleY", 1.2f, 1f);
		sticker02ScaleY.setDuration(CoachGuideConstants.STICKER02_SCALE_DURATION);
		sticker02ScaleY.setStartDelay(CoachGuideConstants.STICKER02_SCALE_DELAY);
		ObjectAnimator sticker03Alpha = ObjectAnimator.ofFloat(sticker03, "alpha", 0f, 1f);
		sticker03Alpha.setDuration(CoachGuideConstants.STICKER03_ALPHA_DURATION);
		sticker03Alpha.setStartDelay(CoachGuideConstants.STICKER03_ALPHA_DELAY);
		ObjectAnimator sticker03ScaleX = ObjectAnimator.ofFloat(sticker03, "scaleX", 1.2f, 1f);
		sticker03ScaleX.setDuration(CoachGuideConstants.STICKER03_SCALE_DURATION);
		sticker03ScaleX.setStartDelay(CoachGuideConstants.STICKER03_SCALE_DELAY);
		ObjectAnimator sticker03ScaleY = ObjectAnimator.ofFloat(sticker03, "scaleY", 1.2f, 1f);
		sticker03ScaleY.setDuration(CoachGuideConstants.STICKER03_SCALE_DURATION);
		sticker03ScaleY.setStartDelay(CoachGuideConstants.STICKER03_SCALE_DELAY);

		// Each call creates a new set, and the field keeps only the latest one, which is the one
		// stopAnimation ends.
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(
				sticker01Alpha,
				sticker01ScaleX,
				sticker01ScaleY,
				sticker02Alpha,
				sticker02ScaleX,
				sticker02ScaleY,
				sticker03Alpha,
				sticker03ScaleX,
				sticker03ScaleY);
		if (listener != null) {
			animatorSet.addListener(listener);
		}
		animatorSet.start();
	}

	public void stopAnimation() {
		if (animatorSet != null) {
			// Listeners are dropped before end() so the forced finish does not report completion.
			// end() then jumps each animator to its final alpha and scale.
			animatorSet.removeAllListeners();
			animatorSet.end();
		}
		animatorSet = null;
		// Hiding is needed because end() leaves the stickers fully opaque.
		hideStickers();
	}
}
