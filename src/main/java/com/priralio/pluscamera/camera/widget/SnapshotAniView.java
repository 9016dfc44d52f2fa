/*
 * A frame layout that fades in a snapshot image, slides it off screen and then hides itself.
 * Callers set the bitmap and direction, then call startAni. When the animation set ends,
 * onAnimationEnd clears and recycles the image, hides the view and notifies the listener. The view
 * recycles the bitmap it holds when the bitmap is replaced, after the animation and on detach.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;

public class SnapshotAniView extends FrameLayout implements
		Animation.AnimationListener {
	private ImageView mIvImage;
	private AnimationSet mAnimationSet;
	private Animation mAlpahAnimation;
	private Bitmap mBitmap;
	
	private OnSnapshotAniListener mListener;
	public static final int DIRECTION_TO_RIGHT = 0;
	public static final int DIRECTION_TO_TOP = 1;
	public static final int DIRECTION_TO_BOTTOM = 2;
	
	/**
	 * Defaults to a slide to the right; any other value than the three constants gives a fade-in
	 * with no slide.
	 */
	private int mDirection = DIRECTION_TO_RIGHT;
	
	public void setListener(OnSnapshotAniListener listener){
		mListener = listener;
	}
	
	public interface OnSnapshotAniListener{
		public void onSnapshotAniCompleted();
	}
	
	public SnapshotAniView(Context context) {
		super(context);
		init(context);
	}

	public SnapshotAniView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SnapshotAniView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.download_ani_view, this);
		mIvImage = (ImageView)view.findViewById(R.id.iv_download_ani);
		mAlpahAnimation = new AlphaAnimation(0f, 1f);
		mAlpahAnimation.setDuration(300);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mBitmap != null && !mBitmap.isRecycled()){
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void startAni(){
		setVisibility(View.VISIBLE);
		
		// The old set is detached from its listener before cancelling, so any end callback it
		// fires cannot hide the view or clear the image for the new run.
		if(mAnimationSet != null){
			mAnimationSet.setAnimationListener(null);
			mAnimationSet.cancel();
		}
		// true makes the child animations share this set's interpolator.
		mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(mAlpahAnimation);
		
		Animation ani = null;
		if(mDirection == DIRECTION_TO_RIGHT){ 
			ani = translateLtoR();
		}else if(DIRECTION_TO_TOP == mDirection){
			ani = translateBtoT();
		}else if(DIRECTION_TO_BOTTOM == mDirection){
			ani = translateTtoB();
		}
		
		if(ani != null){
			ani.setDuration(700);
        	ani.setFillAfter(true);
        	// The slide waits 300 ms for the fade-in, so the whole set runs 1000 ms; fillAfter
        	// holds the moved position until onAnimationEnd clears it.
        	ani.setStartOffset(300);
        	mAnimationSet.addAnimation(ani);
		}
		
		mAnimationSet.setAnimationListener(this);
		startAnimation(mAnimationSet);
	}
	
	public void setImageBitmap(Bitmap bm){
		mIvImage.setImageBitmap(bm);
		// The previous bitmap is recycled when replaced, so callers must not reuse a bitmap after
		// handing it here; passing null recycles the current one.
		if(mBitmap != null)
			mBitmap.recycle();
		mBitmap = bm;
	}
	
	private Animation translateLtoR(){
		// Moves by one screen width along x; the vertical variants below also use the screen width
		// as their distance.
		return new TranslateAnimation(0,  DisplayUtils.getScreenWidth(getContext()),
                0, 0);
	}
	
	private Animation translateBtoT(){
		return new TranslateAnimation(0,  0,
                0, -DisplayUtils.getScreenWidth(getContext()));
	}
	
	private Animation translateTtoB(){
		return new TranslateAnimation(0,  0,
                0, DisplayUtils.getScreenWidth(getContext()));
	}
	
	public void setAniTransDirection(int direction){
		mDirection = direction;
	}


	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		clearAnimation();
		setImageBitmap(null);
		setVisibility(View.GONE);
		if(mListener != null)
			mListener.onSnapshotAniCompleted();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}


}
