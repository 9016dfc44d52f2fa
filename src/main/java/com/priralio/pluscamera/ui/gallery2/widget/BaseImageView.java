package com.priralio.pluscamera.ui.gallery2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the gallery thumbnails. replaceBitmap fades a new bitmap in over a transparent
 * placeholder; applyBitmap shows it at once. Both keep the bitmap's drawable for recycling.
 */
public class BaseImageView extends ImageView {
	private final Drawable[] layers = new Drawable[2];

	public BaseImageView(Context context) {
		super(context);
		layers[0] = new ColorDrawable(Color.TRANSPARENT);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layers[0] = new ColorDrawable(Color.TRANSPARENT);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layers[0] = new ColorDrawable(Color.TRANSPARENT);
	}

	public Drawable getPlaceholder() {
		return layers[0];
	}

	/**
	 * Null until a bitmap was replaced or applied.
	 */
	public BitmapDrawable getBitmapDrawable() {
		return (BitmapDrawable) layers[1];
	}

	/**
	 * A null bitmap clears the view.
	 */
	public void replaceBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			layers[1] = null;
			super.setImageDrawable(null);
			return;
		}
		layers[1] = new BitmapDrawable(getResources(), bitmap);
		TransitionDrawable drawable = new TransitionDrawable(layers);
		super.setImageDrawable(drawable);
		drawable.startTransition(200);
	}

	public void applyBitmap(Bitmap bitmap) {
		layers[1] = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
		super.setImageDrawable(layers[1]);
	}
}
