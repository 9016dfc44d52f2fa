/*
 * Image view whose content is drawn shifted horizontally by a static offset, with a
 * TranslateAnimationHandler scheduled to drive it. Scheduling starts 100 ms after attach and 500
 * ms after the view becomes visible, and hiding or detaching cancels it. The offset, scale and
 * flip flag are static and so shared by all instances.
 */
package com.priralio.pluscamera.obrara.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class TranslateAnimationImageView extends ImageView {

	
	public TranslateAnimationImageView(Context context) {
		super(context);
		initView();
	}
	
	public TranslateAnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public TranslateAnimationImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();

	}

	private void initView() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint(Paint.FILTER_BITMAP_FLAG));
		
		// For example, 0.2 per density unit gives 0.6 on a density-3 screen; since the field is
		// static, each new instance overwrites it.
		scale = 0.2f * getResources().getDisplayMetrics().density;
		setDrawingCacheEnabled(false);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach resets the shared offset, which also moves any other attached instance back.
		offsetX = 0;
		scheduleAnimation(100);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}
	
	static float scale = 0.1f;
	static float offsetX = 0f;
	static boolean flip = false;
	boolean animating = false;
	
	public static void resetOffset() {
		offsetX = 0f;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if (visibility == View.VISIBLE) {
			// The shared flip flag toggles every time the view becomes visible.
			flip = !flip;
			scheduleAnimation(500);
		} else {
			stopAnimation();
		}
	}
	
	public void scheduleAnimation(long delay) {
		animating = true;
		// Clearing queued messages first leaves at most one pending message.
		animHandler.removeMessages(0);
		animHandler.sendEmptyMessageDelayed(0, delay);
	}
	
	public void stopAnimation() {
		animHandler.removeMessages(0);
		animating = false;
	}
	
	/**
	 * -1 marks the value as stale; a new drawable, a new resource or a layout pass resets it.
	 */
	float cachedScale = -1;
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		cachedScale = -1;
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);

		cachedScale = -1;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		cachedScale = -1;
	}
	
	
	Handler animHandler = new TranslateAnimationHandler(this);

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Only the drawing is shifted; the view's bounds and touch area stay where they are.
		canvas.translate(offsetX, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
