/*
 * Drives the splash background, a ViewFlipper that cross-fades among its
 * TranslateAnimationImageView children every five seconds. The constructor configures the flipper
 * and caches the children. showImages loads three drawables and schedules each view's animation,
 * and clearImages stops those animations and drops the images.
 */
package com.priralio.pluscamera.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.TranslateAnimationImageView;

import java.util.Random;

public class SplashImageFlipper {

	private Context context;
	private ViewFlipper flipper;
	private TranslateAnimationImageView[] imageViews;

	public SplashImageFlipper(Activity activity, ViewFlipper flipper) {
		this.context = activity;
		this.flipper = flipper;

		// fade-in animation
		Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		// Stretches the platform fade animations to five times their default length, so the
		// cross-fade is slow next to the 5000 ms flip interval.
		fadeIn.setDuration(fadeIn.getDuration() * 5);
		this.flipper.setInAnimation(fadeIn);

		// fade-out animation
		Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		fadeOut.setDuration(fadeOut.getDuration() * 5);
		this.flipper.setOutAnimation(fadeOut);
		this.flipper.setAutoStart(true);
		this.flipper.setFlipInterval(5000);

		// Every child must be a TranslateAnimationImageView, or the cast below throws
		// ClassCastException.
		this.imageViews = new TranslateAnimationImageView[flipper.getChildCount()];

		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i] = (TranslateAnimationImageView) this.flipper.getChildAt(i);
		}
		// Starts on a random index of 0, 1 or 2, so the first image shown varies from launch to
		// launch.
		this.flipper.setDisplayedChild(new Random().nextInt(3));
	}

	public void showImages() {
		TranslateAnimationImageView.resetOffset();
		// Indices 0 to 2 are read directly, so the flipper needs at least three children; a
		// shorter array throws ArrayIndexOutOfBoundsException.
		if (imageViews[0] != null) {
			imageViews[0].setImageResource(R.drawable.bg_first_img_01);
		}
		if (imageViews[1] != null) {
			imageViews[1].setImageResource(R.drawable.bg_first_img_02);
		}
		if (imageViews[2] != null) {
			imageViews[2].setImageResource(R.drawable.bg_first_img_03);
		}
		for (int i = 0; i < imageViews.length; i++) {
			if (imageViews[i] != null) {
				imageViews[i].scheduleAnimation(100);
			}

		}
	}

	/**
	 * Animations are stopped before the images are cleared; passing null to setImageBitmap removes
	 * each view's image.
	 */
	public void clearImages() {
		for (int i = 0; i < imageViews.length; i++) {
			if (imageViews[i] != null) {
				imageViews[i].stopAnimation();
			}
		}

		if (imageViews[0] != null) {
			imageViews[0].setImageBitmap(null);
		}
		if (imageViews[1] != null) {
			imageViews[1].setImageBitmap(null);
		}
		if (imageViews[2] != null) {
			imageViews[2].setImageBitmap(null);
		}
	}
}
