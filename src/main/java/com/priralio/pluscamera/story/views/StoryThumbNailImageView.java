/*
 * ImageView sized like the story preview. It ignores the parent's specs and takes the screen width
 * less 13.5 dp, with the height derived from the preview aspect ratio.
 */
package com.priralio.pluscamera.story.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.obrara.multimedia.preview.PreviewManager;
import com.priralio.pluscamera.util.ContextUtils;

public class StoryThumbNailImageView extends ImageView {
	
	/**
	 * Kept for the dp conversion in onMeasure.
	 */
	private Context context;

	public StoryThumbNailImageView(Context context) {
		super(context);
		this.context = context;
	}

	public StoryThumbNailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public StoryThumbNailImageView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
    	int screenWidth  = displayMetrics.widthPixels - ContextUtils.dpToPx(context, 13.5f);
    	// Example: a 1080 px screen at density 2 loses 27 px, leaving 1053 px wide; at a 16/9
    	// ratio that gives 592 px high.
    	int screenHeight = Math.round((float)screenWidth / PreviewManager.DEFAULT_PREVIEW_RESOLUTION.aspectRatio);
    	
        super.onMeasure(
                MeasureSpec.EXACTLY | screenWidth,
                MeasureSpec.EXACTLY | screenHeight);
    }
}
