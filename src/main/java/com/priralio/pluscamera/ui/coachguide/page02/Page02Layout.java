/*
 * Builds the second coach-guide page from the coach_guide_page02 layout, resizing its icon row and
 * four icons by one factor derived from the display when constructed. playAnimation fades the icon
 * row in after a delay and reports to a listener set beforehand. stopAnimation ends any run, drops
 * the listener and snaps the row back to transparent, so it stays hidden until the next run. The
 * constructor must compute the scale before inflating, since initViews reads it.
 */
package com.priralio.pluscamera.ui.coachguide.page02;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;
import com.priralio.pluscamera.util.DisplayUtils;

public class Page02Layout extends RelativeLayout {

	private LinearLayout iconLayout;

	private ImageView cameraIcon;
	private ImageView touchIcon;
	private ImageView gifIcon;
	private ImageView handshakeIcon;

	/**
	 * Held only until stopAnimation clears it, so it must be set again before each playAnimation
	 * that should report.
	 */
	private Animator.AnimatorListener listener;
	private float scale = 1.0f;

	public Page02Layout(Context context) {
		super(context);

		computeScale(context);

		initViews(context);
	}

	// Scales layout sizes designed for a 720x1280 screen at 320 dpi to the current display.
	private void computeScale(Context context) {
		// Example: if the helpers report 1080 by 1920 at 480 dpi, both ratios are 1.5 and scale is
		// 1.5 × 320/480 = 1.0, so sizes stay as in the layout.
		float widthScale = DisplayUtils.getScreenWidth(context) / 720.0f;
		float heightScale = DisplayUtils.getScreenHeight(context) / 1280.0f;
		scale = Math.min(widthScale, heightScale) *
				(320.0f / DisplayUtils.getDensityDpi());
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View page02Layout = layoutInflater.inflate(R.layout.coach_guide_page02, this);

		iconLayout = (LinearLayout) page02Layout.findViewById(R.id.coach_guide_page02_layout_icon);
		// Compound assignment on an int truncates: a 200-pixel height at scale 0.75 becomes 150,
		// and 201 also becomes 150.
		iconLayout.getLayoutParams().height *= scale;

		cameraIcon = (ImageView) page02Layout.findViewById(R.id.coach_guide_page02_imageview_camera_icon);
		cameraIcon.getLayoutParams().width *= scale;
		cameraIcon.getLayoutParams().height *= scale;

		touchIcon = (ImageView) page02Layout.findViewById(R.id.coach_guide_page02_imageview_touch_icon);
		touchIcon.getLayoutParams().width *= scale;
		touchIcon.getLayoutParams().height *= scale;

		gifIcon = (ImageView) page02Layout.findViewById(R.id.coach_guide_page02_imageview_gif_icon);
		gifIcon.getLayoutParams().width *= scale;
		gifIcon.getLayoutParams().height *= scale;

		handshakeIcon = (ImageView) page02Layout.findViewById(R.id.coach_guide_page02_imageview_handshake_icon);
		handshakeIcon.getLayoutParams().width *= scale;
		handshakeIcon.getLayoutParams().height *= scale;
	}

	private void resetAlpha() {
		// A single target value starts from the current alpha, and zero duration makes the change
		// take effect at once.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(iconLayout, "alpha", 0f);
		alphaAnimator.setDuration(0L);
		alphaAnimator.start();
	}

	public void setCoachGuideAnimationListener(Animator.AnimatorListener listener) {
		this.listener = listener;
	}

	private AnimatorSet animatorSet;

	public void playAnimation() {
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(createAlphaAnimator());
		if (listener != null) {
			animatorSet.addListener(listener);
		}
		animatorSet.start();
	}

	public void stopAnimation() {
		listener = null;
		if (animatorSet != null) {
			// Listeners are removed before end() so that forcing the set to finish does not fire
			// onAnimationEnd on the caller's listener.
			animatorSet.removeAllListeners();
			animatorSet.end();
		}
		animatorSet = null;
		resetAlpha();
	}

	private Animator createAlphaAnimator() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(iconLayout, "alpha", 0f, 1f);
		animator.setDuration(CoachGuideConstants.PAGE02_ALPHA_DURATION);
		animator.setStartDelay(CoachGuideConstants.PAGE02_ALPHA_DELAY);
		return animator;
	}
}
