/*
 * Fades a bitmap in over a transparent placeholder by building a new two-layer TransitionDrawable
 * on each fadeInBitmap call.
 */
package com.priralio.pluscamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priralio.pluscamera.R;

/**
 * Image를 Fade In 처리하는 뷰
 */
public class FadeInImageView extends ImageView {
	
	private Drawable[] layers = new Drawable[2];
	
	public FadeInImageView(Context context) {
		super(context);
		initPlaceholder(context);
	}
	
	public FadeInImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPlaceholder(context);
	}
	
	public FadeInImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPlaceholder(context);
	}
	
	private void initPlaceholder(Context context) {
		// Layer 0 stays this transparent drawable, so every new bitmap fades in from transparent
		// and not from the bitmap before it.
		layers[0] = getResources().getDrawable(R.drawable.transparent);
	}
	
	public BitmapDrawable getBitmapDrawable() {
		// Returns null until fadeInBitmap has been called once.
		return (BitmapDrawable)layers[1];
	}
	
	public void fadeInBitmap(Bitmap bitmap) {
		layers[1] = new BitmapDrawable(getResources(), bitmap);
		TransitionDrawable drawable = new TransitionDrawable(layers);
		super.setImageDrawable(drawable);
		// Cross-fades from layer 0 to layer 1 over 300 ms.
		drawable.startTransition(300);
	}

}
