/*
 * Image view that fills the given width and sets its height to keep the drawable's aspect ratio,
 * and lays itself out again whenever a new bitmap is set.
 */
package com.priralio.pluscamera.story.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.priralio.pluscamera.obrara.views.ImageDownloadView;

public class StretchHeightImageView extends ImageDownloadView {

	public StretchHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchHeightImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		Drawable imageDrawable = getDrawable();
		
		if (imageDrawable != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: a width of 720 with a 400×300 drawable gives ceil(720*300/400) = 540; the
			// height spec is ignored.
			int height = (int) Math.ceil((float) (width * imageDrawable.getIntrinsicHeight()) / (float) imageDrawable.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			// Without a drawable, it falls back to the normal ImageView measure.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Needed because the measured height depends on the new bitmap's size.
		requestLayout();
	}

}
