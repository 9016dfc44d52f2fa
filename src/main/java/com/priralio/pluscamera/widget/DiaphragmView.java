/*
 * Plays a 20-frame drawable animation as the view's background, sized to cover its area at a
 * 480:800 aspect. startAnimation builds the frames, shows the view and starts swallowing touches.
 * stopAnimation clears the animating flag and, 500 ms later, a FrameAnimationRunner starts the
 * frames, notifies the listener and schedules TouchResetTask to end the touch blocking.
 * onDetachedFromWindow stops the frames and unhooks the drawables.
 */
package com.priralio.pluscamera.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

public class DiaphragmView extends ImageView implements View.OnTouchListener{
	private static final Integer[] frameIds = { 
		R.drawable.diaphragm_01, R.drawable.diaphragm_02, R.drawable.diaphragm_03,
		R.drawable.diaphragm_04, R.drawable.diaphragm_05, R.drawable.diaphragm_06,
		R.drawable.diaphragm_07, R.drawable.diaphragm_08, R.drawable.diaphragm_09,
		R.drawable.diaphragm_10, R.drawable.diaphragm_11, R.drawable.diaphragm_12,
		R.drawable.diaphragm_13, R.drawable.diaphragm_14, R.drawable.diaphragm_15,
		R.drawable.diaphragm_16, R.drawable.diaphragm_17, R.drawable.diaphragm_18,
		R.drawable.diaphragm_19, R.drawable.diaphragm_20 };
    /**
     * Set true by startAnimation and false by stopAnimation, and read back only through
     * isAnimating.
     */
    private boolean animating;
    private float viewWidth, viewHeight;
    
    /**
     * Read by FrameAnimationRunner once the frames start; the call is skipped when this is null.
     */
    AnimationStartListener listener;
    public interface AnimationStartListener{
    	public void onAnimationStart();
    }
    
    public DiaphragmView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    public void startAnimation(){
    	animating = true;
    	
    	// Each call builds a fresh drawable of 20 frames at 10 ms each, so one pass takes 200 ms;
    	// it is only set as the background here, not started.
    	AnimationDrawable animationDrawable = new AnimationDrawable();
    	for(int i = 0; i < frameIds.length; i++){
    		animationDrawable.addFrame(getResources().getDrawable(frameIds[i]), 10);
    	}
    	
    	ViewBackgroundUtils.setBackgroundDrawable(this, animationDrawable);
    	
    	setVisibility(View.VISIBLE);
    	
    	// onTouch returns true, so touches on this view are consumed until TouchResetTask removes
    	// the listener.
    	setOnTouchListener(this);
    	
    }
    public boolean isAnimating(){
    	return animating;
    }
    
    public void stopAnimation(){
    	animating = false;
    	
    	// Expects the AnimationDrawable background set by startAnimation; postDelayed runs the
    	// runner on the UI thread after 500 ms.
    	AnimationDrawable animationDrawable = (AnimationDrawable)getBackground();
    	postDelayed(new FrameAnimationRunner(this, animationDrawable), 500);
    }
    
    @Override
    protected void onDetachedFromWindow(){
        AnimationDrawable animation;
        
        animation = (AnimationDrawable)getBackground();
        // Stops the frames and clears each frame's callback and the drawable's own callback, so
        // none of them still refers to this view once it leaves the window.
        if(animation != null){
            animation.stop();
            for(int i = 0; i < animation.getNumberOfFrames(); i++){
                animation.getFrame(i).setCallback(null);
            }
            animation.setCallback(null);
        }
        
        ViewBackgroundUtils.setBackgroundDrawable(this, null);
        super.onDetachedFromWindow();
    }
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		float defaultViewWidth = 480.0f;
		float defaultViewHeight = 800.0f;
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
   	
		// Takes the larger scale so both sides cover the spec: for 720 by 1280, ratio = max(1.5,
		// 1.6) = 1.6, size 768 by 1280, tX = (768 − 720) × −0.5 = −24 and tY = 0, which centres
		// the overflow.
		float ratio = Math.max(viewWidth/defaultViewWidth, viewHeight/defaultViewHeight);
		
		int nWidth = (int)(ratio * defaultViewWidth);
		int nHeight = (int)(ratio * defaultViewHeight);

		
		float tX = 0, tY = 0;
		
		if(nWidth > viewWidth)
			tX = (nWidth - viewWidth) * -0.5f;
		if(nHeight > viewHeight)
			tY = (nHeight - viewHeight) * -0.5f;
		
		
		this.setTranslationX(tX);
		this.setTranslationY(tY);
		
		setMeasuredDimension(nWidth, nHeight);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}

}
