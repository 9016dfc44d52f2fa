/*
 * Drives the blur chain through the activity's applyCount counter. Each finished pass runs the
 * step for the current count, increments it, and sends the next CosmeticProcessor request. Counts
 * 1 to 3 send requests. Any other count resets the counter to 0 and posts BlurFinishRunnable to
 * the UI thread.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.obrara.imageframework.cosmetic.CosmeticProcessor;

class BlurProcessCallback implements CosmeticProcessor.OnFilterListener {
	final BlurEffectActivity activity;

	BlurProcessCallback(BlurEffectActivity activity) {
		this.activity = activity;
	}

	// Runs the blur passes one per callback; small regions use a median filter instead of a gaussian one.
	@Override
	public void onFilterApplied(final Bitmap bitmap, Object obj) {
		// The intensity is the seek bar's progress. With progress 40, the first gaussian pass uses
		// 0.5 × 40 = 20, and the later passes use 0.7 × 40 = 28.
		float blurIntensity = (float) this.activity.intensitySeekBar.getProgress();
		if (this.activity.applyCount == 1) {
			this.activity.applyCount++;
			// The casts truncate the chin rectangle's bounds to ints before cropping.
			this.activity.tempBitmap = this.activity.beautyImageView.cropBitmap(new Rect((int) this.activity.chin.left, (int) this.activity.chin.top, (int) this.activity.chin.right, (int) this.activity.chin.bottom), true);
			// If the crop returns null, no request is sent, yet the counter has already moved on
			// to 2.
			if (this.activity.tempBitmap != null) {
				// Crops narrower than 300 pixels take the median path, with a radius derived from
				// the intensity by getMedianRadius.
				if (this.activity.tempBitmap.getWidth() < 300) {
					int blurIter = this.activity.getMedianRadius((int) blurIntensity);
					CosmeticProcessor.getInstance(this.activity.getApplicationContext())
							.process(new CosmeticProcessor.FilterRequest("Median2", this.activity.tempBitmap, new float[]{(float) blurIter}, null));
				} else {
					CosmeticProcessor.getInstance(this.activity.getApplicationContext())
							.process(new CosmeticProcessor.FilterRequest("Gaussian blur", this.activity.tempBitmap, new float[]{(float) (0.5d * ((double) blurIntensity))}, null));
				}
			}
		} else if (this.activity.applyCount == 2) {
			this.activity.applyCount++;
			if (this.activity.filteredBitmap != null) {
				CosmeticProcessor.getInstance(this.activity.getApplicationContext())
						.process(new CosmeticProcessor.FilterRequest("Gaussian blur", this.activity.filteredBitmap, new float[]{(float) (0.7d * ((double) blurIntensity))}, null));
			}
		} else if (this.activity.applyCount == 3) {
			this.activity.applyCount++;
			if (this.activity.tempBitmap != null) {
				CosmeticProcessor.getInstance(this.activity.getApplicationContext())
						.process(new CosmeticProcessor.FilterRequest("Gaussian blur", this.activity.tempBitmap, new float[]{(float) (0.7d * ((double) blurIntensity))}, null));
			}
		} else {
			this.activity.applyCount = 0;
			this.activity.runOnUiThread(new BlurFinishRunnable(this));
		}
	}
}
