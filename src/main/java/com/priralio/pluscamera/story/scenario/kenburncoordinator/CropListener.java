/*
 * Receives the on-screen crop and image rectangles after each crop view draw.
 */
package com.priralio.pluscamera.story.scenario.kenburncoordinator;

import android.graphics.RectF;

public interface CropListener {
	public void onCropChanged(RectF highlightView, RectF bitmapRect);
}
