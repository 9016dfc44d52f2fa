/*
 * A RotateImageView that decodes a frame-shadow bitmap once at construction and draws it at the
 * top-left over the normal image on each draw, recycling it when detached from the window.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.ui.RotateImageView;

public class ThumbnailView extends RotateImageView {
	private Bitmap mShadow;
	
	public ThumbnailView(Context context) {
        super(context);
        init(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	if(mShadow != null){
			mShadow.recycle();
			mShadow = null;
		}
    }

    private void init(Context context) {
        mShadow = BitmapFactory.decodeResource(getResources(), R.drawable.bg_photo_frame_shadow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.save();
		// After detach the shadow is recycled and set to null, so a later draw skips it rather
		// than drawing a recycled bitmap.
		if (mShadow != null) {
			canvas.drawBitmap(mShadow, 0, 0, null);
		}
    	canvas.restore();
    }
}
