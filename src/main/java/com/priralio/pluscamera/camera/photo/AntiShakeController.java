/*
 * Turns a single sensor reading into a visual cue of six image views, three on each side, inside a
 * layout that is shown only while the reading is non-zero. onSensorChange shows the layout, sets
 * the shown flag and picks a drawable pattern for the value's band. stop hides the layout and
 * clears the flag, and rotate turns the parent a quarter turn when not in landscape. isProgress
 * reports the flag, so callers can tell whether the cue is on screen.
 */
package com.priralio.pluscamera.camera.photo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priralio.pluscamera.R;

public class AntiShakeController {
	private ViewGroup mParent;
	private ViewGroup mLayout;
	
	private ImageView mLeft1;
	private ImageView mLeft2;
	private ImageView mLeft3;
	
	private ImageView mRight1;
	private ImageView mRight2;
	private ImageView mRight3;
	
	/**
	 * True from the last non-zero onSensorChange until a zero reading or stop.
	 */
	private boolean mProgressed;
	
	/**
	 * The six image views are found under parent, but later visibility changes apply only to
	 * layout.
	 */
	public AntiShakeController(ViewGroup parent, ViewGroup layout) {
		mLayout = layout;
		mParent = parent;
		
		mLeft1 = (ImageView) parent.findViewById(R.id.photo_module_anti_shake_left_1);
		mLeft2 = (ImageView) parent.findViewById(R.id.photo_module_anti_shake_left_2);
		mLeft3 = (ImageView) parent.findViewById(R.id.photo_module_anti_shake_left_3);
		
		mRight1 = (ImageView) parent.findViewById(R.id.photo_module_anti_shake_right_1);
		mRight2 = (ImageView) parent.findViewById(R.id.photo_module_anti_shake_right_2);
		mRight3 = (ImageView) parent.findViewById(R.id.photo_module_anti_shake_right_3);
	}
	
	/**
	 * Landscape leaves the parent unrotated; portrait rotates it by 90 degrees about its pivot.
	 */
	public void rotate(boolean isLandscape) {
		if (isLandscape) {
			mParent.setRotation(0);
		} else {
			mParent.setRotation(90);
		}
	}
	
	public boolean isProgress() {
		return mProgressed;
	}
	
	public void stop() {
		mLayout.setVisibility(View.GONE);
		mProgressed = false;
	}
	
	public void onSensorChange(float value) {
		// Exactly zero hides the cue. Every other value, negatives included, shows it, and values
		// at or below 100 show it with all six images cleared.
		if (value == 0) {
			mLayout.setVisibility(View.GONE);
			mProgressed = false;
		} else {
			mProgressed = true;
			mLayout.setVisibility(View.VISIBLE);
			
			// After the low cutoff, bands are tested from the top down, so each value lands in one
			// band. For 500 the band above 400 gives left1 img_essential_03, left2 02 and left3
			// 01, with the right side mirrored. Higher bands fill more slots.
			if (value <= 100) {
				mLeft1.setImageBitmap(null);
				mLeft2.setImageBitmap(null);
				mLeft3.setImageBitmap(null);
				
				mRight1.setImageBitmap(null);
				mRight2.setImageBitmap(null);
				mRight3.setImageBitmap(null);
			} else if (value > 800) {
				mLeft1.setImageResource(R.drawable.img_essential_01);
				mLeft2.setImageResource(R.drawable.img_essential_01);
				mLeft3.setImageResource(R.drawable.img_essential_01);
				
				mRight1.setImageResource(R.drawable.img_essential_01);
				mRight2.setImageResource(R.drawable.img_essential_01);
				mRight3.setImageResource(R.drawable.img_essential_01);
			} else if (value > 600) {
				mLeft1.setImageResource(R.drawable.img_essential_02);
				mLeft2.setImageResource(R.drawable.img_essential_01);
				mLeft3.setImageResource(R.drawable.img_essential_01);
				
				mRight1.setImageResource(R.drawable.img_essential_01);
				mRight2.setImageResource(R.drawable.img_essential_01);
				mRight3.setImageResource(R.drawable.img_essential_02);
			} else if (value > 400) {
				mLeft1.setImageResource(R.drawable.img_essential_03);
				mLeft2.setImageResource(R.drawable.img_essential_02);
				mLeft3.setImageResource(R.drawable.img_essential_01);
				
				mRight1.setImageResource(R.drawable.img_essential_01);
				mRight2.setImageResource(R.drawable.img_essential_02);
				mRight3.setImageResource(R.drawable.img_essential_03);
			} else if (value > 200) {
				mLeft1.setImageBitmap(null);
				mLeft2.setImageResource(R.drawable.img_essential_03);
				mLeft3.setImageResource(R.drawable.img_essential_02);
				
				mRight1.setImageResource(R.drawable.img_essential_02);
				mRight2.setImageResource(R.drawable.img_essential_03);
				mRight3.setImageBitmap(null);
			} else if (value <= 200) {
				mLeft1.setImageBitmap(null);
				mLeft2.setImageBitmap(null);
				mLeft3.setImageResource(R.drawable.img_essential_03);
				
				mRight1.setImageResource(R.drawable.img_essential_03);
				mRight2.setImageBitmap(null);
				mRight3.setImageBitmap(null);
			}
		}
	}
}
