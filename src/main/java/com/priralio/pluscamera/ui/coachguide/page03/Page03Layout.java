/*
 * Builds the third coach-guide page from the coach_guide_page03 layout and rescales its thumbnail
 * area and seven thumbnails, including their margins, by a factor derived from the display.
 * fadeThumbnailLayout dims the thumbnail area to 40% opacity. stopAnimation halts any such fade
 * and returns the area to full opacity. computeScale fills the scale fields before initViews reads
 * them, so the constructor's order matters. The background image is looked up but keeps its layout
 * size.
 */
package com.priralio.pluscamera.ui.coachguide.page03;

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

public class Page03Layout extends RelativeLayout {

	private ImageView background;

	private RelativeLayout thumbnailLayout;
	private ImageView thumbnail01;
	private ImageView thumbnail02;
	private ImageView thumbnail03;
	private ImageView thumbnail04;
	private ImageView thumbnail05;
	private ImageView thumbnail06;
	private ImageView thumbnail07;

	/**
	 * scale is the display factor; thumbnailScale is 92% of it and is the only factor initViews
	 * applies.
	 */
	private float scale = 1.0f;
	private float thumbnailScale = 1.0f;

	public Page03Layout(Context context) {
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
		// Example: with scale 1.0 this is 0.92, so a 100-pixel thumbnail becomes 92 pixels wide.
		thumbnailScale = scale * 0.92f;
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View page03Layout = layoutInflater.inflate(R.layout.coach_guide_page03, this);

		background = (ImageView) page03Layout.findViewById(R.id.coach_guide_page03_imageview_background);

		thumbnailLayout = (RelativeLayout) page03Layout.findViewById(R.id.coach_guide_page03_layout_thumbnail);
		// Only the height of the thumbnail area is scaled, and the int result is truncated; its
		// width keeps the layout value.
		thumbnailLayout.getLayoutParams().height *= thumbnailScale;

		thumbnail01 = (ImageView) page03Layout.findViewById(R.id.coach_guide_page03_imageview_thumbnail01);
		thumbnail01.getLayoutParams().width *= thumbnailScale;
		thumbnail01.getLayoutParams().height *= thumbnailScale;
		// getLayoutParams returns the object whose width and height were just changed, so the
		// margins are scaled on that same object. The cast throws a ClassCastException unless
		// those params support margins.
		ViewGroup.MarginLayoutParams marginLayoutParams01 = (ViewGroup.MarginLayoutParams) thumbnail01.getLayoutParams();
		// Each margin is multiplied and cast to int, which drops the fraction: a left margin of 25
		// at 0.92 gives 23.
		marginLayoutParams01.setMargins(
				(int) (marginLayoutParams01.leftMargin * thumbnailScale),
				(int) (marginLayoutParams01.topMargin * thumbnailScale),
				(int) (marginLayoutParams01.rightMargin * thumbnailScale),
				(int) (marginLayoutParams01.bottomMargin * thumbnailScale));
		// The remaining thumbnails repeat the same width, height and margin scaling, so a change
		// to one block has to be repeated in the others to keep them matching.
		thumbnail02 = (ImageView) page03Layout.findViewById(R.id.coach_guide_page03_imageview_thumbnail02);
		thumbnail02.getLayoutParams().width *= thumbnailScale;
		thumbnail02.getLayoutParams().height *= thumbnailScale;
		ViewGroup.MarginLayoutParams marginLayoutParams02 = (ViewGroup.MarginLayoutParams) thumbnail02.getLayoutParams();
		marginLayoutParams02.setMargins(
				(int) (marginLayoutParams02.leftMargin * thumbnailScale),
				(int) (marginLayoutParams02.topMargin * thumbnailScale),
				(int) (marginLayoutParams02.rightMargin * thumbnailScale),
				(int) (marginLayoutParams02.bottomMargin * thumbnailScale));
		thumbnail03 = (ImageView) page03Layout.findViewById(R.id.coach_guide_page03_imageview_thumbnail03);
		thumbnail03.getLayoutParams().width *= thumbnailScale;
		thumbnail03.getLayoutParams().height *= thumbnailScale;
		ViewGroup.MarginLayoutParams marginLayoutParams03 = (ViewGroup.MarginLayoutParams) thumbnail03.getLayoutParams();
		marginLayoutParams03.setMargins(
				(int) (marginLayoutParams03.leftMargin * thumbnailScale),
				(int) (marginLayoutParams03.topMargin * thumbnailScale),
				(int) (marginLayoutParams03.rightMargin * thumbnailScale),
				(int) (marginLayoutParams03.bottomMargin * thumbnailScale));
		thumbnail04 = (ImageView) page03Layout.findViewById(R.id.coach_guide_page03_imageview_thumbnail04);
		thumbnail04.getLayoutParams().width *= thumbnailScale;
		thumbnail04.getLayoutParams().height *= thumbnailScale;
		ViewGroup.MarginLayoutParams marginLayoutParams04 = (ViewGroup.MarginLayoutParams) thumbnail04.getLayoutParams();
		marginLayoutParams04.setMargins(
				(int) (marginLayoutParams04.leftMargin * thumbnailScale),
				(int) (marginLayoutParams04.topMargin * thumbnailScale),
				(int) (marginLayoutParams04.rightMargin * thumbnailScale),
				(int) (marginLayoutParams04.bottomMargin * thumbnailScale));
		thumbnail05 = (ImageView) page03Layout.findViewById(R.id.coach_guide_page03_imageview_thumbnail05);
		thumbnail05.getLayoutParams().width *= thumbnailScale;
		thumbnail05.getLayoutParams().height *= thumbnailScale;
		ViewGroup.MarginLayoutParams marginLayoutParams05 = (ViewGroup.MarginLayoutParams) thumbnail05.getLayoutParams();
		marginLayoutParams05.setMargins(
				(int) (marginLayoutParams05.leftMargin * thumbnailScale),
				(int) (marginLayoutParams05.topMargin * thumbnailScale),
				(int) (marginLayoutParams05.rightMargin * thumbnailScale),
				(int) (marginLayoutParams05.bottomMargin * thumbnailScale));
		thumbnail06 = (ImageView) page03Layout.findViewById(R.id.coach_guide_page03_imageview_thumbnail06);
		thumbnail06.getLayoutParams().width *= thumbnailScale;
		thumbnail06.getLayoutParams().height *= thumbnailScale;
		ViewGroup.MarginLayoutParams marginLayoutParams06 = (ViewGroup.MarginLayoutParams) thumbnail06.getLayoutParams();
		marginLayoutParams06.setMargins(
				(int) (marginLayoutParams06.leftMargin * thumbnailScale),
				(int) (marginLayoutParams06.topMargin * thumbnailScale),
				(int) (marginLayoutParams06.rightMargin * thumbnailScale),
				(int) (marginLayoutParams06.bottomMargin * thumbnailScale));
		thumbnail07 = (ImageView) page03Layout.findViewById(R.id.coach_guide_page03_imageview_thumbnail07);
		thumbnail07.getLayoutParams().width *= thumbnailScale;
		thumbnail07.getLayoutParams().height *= thumbnailScale;
		ViewGroup.MarginLayoutParams marginLayoutParams07 = (ViewGroup.MarginLayoutParams) thumbnail07.getLayoutParams();
		marginLayoutParams07.setMargins(
				(int) (marginLayoutParams07.leftMargin * thumbnailScale),
				(int) (marginLayoutParams07.topMargin * thumbnailScale),
				(int) (marginLayoutParams07.rightMargin * thumbnailScale),
				(int) (marginLayoutParams07.bottomMargin * thumbnailScale));
	}

	private void restoreAlpha() {
		// Setting alpha to 1 with a zero-duration animator takes effect at once, starting from
		// whatever alpha a fade left behind.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(thumbnailLayout, "alpha", 1f);
		alphaAnimator.setDuration(0L);
		alphaAnimator.start();
	}

	public void fadeThumbnailLayout() {
		// The fade starts from the current alpha. It runs on its own, outside animatorSet, so
		// stopAnimation cancels this animator separately before resetting alpha.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(thumbnailLayout, "alpha", 0.4f);
		alphaAnimator.setDuration(CoachGuideConstants.THUMBNAIL_FADE_DURATION);
		fadeAnimator = alphaAnimator;
		alphaAnimator.start();
	}

	/**
	 * Holds only the most recent fade started by fadeThumbnailLayout, so that stopAnimation can
	 * cancel it. It is null when no fade has started since the last stop.
	 */
	private ObjectAnimator fadeAnimator;

	private AnimatorSet animatorSet;

	/**
	 * Calling this with nothing running only resets alpha, because both animator fields may be
	 * null. Cancelling before the reset matters because a live fade would otherwise keep writing
	 * alpha toward 0.4 after it.
	 */
	public void stopAnimation() {
		if (animatorSet != null) {
			animatorSet.removeAllListeners();
			animatorSet.end();
		}
		animatorSet = null;
		if (fadeAnimator != null) {
			fadeAnimator.cancel();
			// Clearing the reference lets a later stop skip the cancel.
			fadeAnimator = null;
		}
		restoreAlpha();
	}
}
