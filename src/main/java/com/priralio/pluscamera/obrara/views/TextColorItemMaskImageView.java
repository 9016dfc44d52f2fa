/*
 * Color swatch view that draws a mask bitmap, then a frame bitmap over it, both scaled to fit and
 * centred by one matrix. The text_color attribute, read from a custom namespace, picks the mask: a
 * nonzero color tints the mask resource, and zero uses an uncolored bitmap. The matrix is rebuilt
 * on each layout and shared by both draws.
 */
package com.priralio.pluscamera.obrara.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.priralio.pluscamera.R;

public class TextColorItemMaskImageView extends View {

	public final static String SCHEME_PRIRALIO = "http://schemas.example/apk/res/custom";

	private Paint maskPaint = new Paint();
	/**
	 * 0 means no color, and getTextColor returns the value unchanged.
	 */
	private Integer textColor = 0;
	
	private Bitmap colorMask;			
	private Bitmap frameBitmap;
	
	protected Matrix	matrix = new Matrix();
	private RectF srcRect = new RectF();
	private RectF dstRect = new RectF();
	
	public TextColorItemMaskImageView(Context context) {
		// Without attributes the color stays 0, so the uncolored mask is used.
		super(context);
		initResources();
	}
	
	public TextColorItemMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be read before initResources, which chooses the mask from this value.
		textColor = attrs.getAttributeIntValue(SCHEME_PRIRALIO, "text_color", 0);
		initResources();
	}

	public TextColorItemMaskImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		textColor = attrs.getAttributeIntValue(SCHEME_PRIRALIO, "text_color", 0);
		initResources();
	}
	
	private void initResources() {
		
		// 프레임 비트맵용 Paint의 Filter를 끔
		maskPaint.setFilterBitmap( false );
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;				
		// The bitmap must be mutable because a canvas draws into the decoded mask below.
		opt.inMutable = true;
		if(textColor != 0) {
			colorMask = BitmapFactory.decodeResource(getResources(), R.drawable.bg_text_color_frame_mask, opt);
			
			Canvas maskCanvas = new Canvas( colorMask );
			// SRC_OUT with a solid color keeps the color where the mask is transparent and clears
			// it where the mask is opaque.
			maskCanvas.drawColor( textColor, PorterDuff.Mode.SRC_OUT );
		}
		else {
			colorMask = BitmapFactory.decodeResource(getResources(), R.drawable.bg_text_color_frame_uncolored, opt);
		}
		
		frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_text_color_frame_nor, opt);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The source size comes from the mask, so the frame is assumed to share its dimensions.
		srcRect.set( 0, 0, colorMask.getWidth(), colorMask.getHeight() );						
		dstRect.set( 0, 0, right - left, bottom - top );
		
		matrix.reset();
		// For example, a 100x50 mask in a 200x200 view is scaled by 2 to 200x100 and centred, with
		// 50 px above and below.
		matrix.setRectToRect( srcRect, dstRect, Matrix.ScaleToFit.CENTER );
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.save();
		
		canvas.drawBitmap(colorMask, matrix, null);
		
		// The frame is drawn over the mask with bitmap filtering off.
		canvas.drawBitmap( frameBitmap, matrix, maskPaint );
		
		canvas.restore();
	}
	
	public int getTextColor() {
		return textColor;
	}
	
}
