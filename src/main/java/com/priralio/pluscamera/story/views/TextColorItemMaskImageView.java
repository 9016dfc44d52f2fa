/*
 * Swatch view for a text color item. It draws a mask bitmap with a frame bitmap on top, both
 * stretched to the view's size. The mask is tinted with the text_color attribute when that value
 * is non-zero; otherwise an uncolored variant is used. The color is read once at construction, so
 * the bitmaps do not change afterwards.
 */
package com.priralio.pluscamera.story.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.priralio.pluscamera.R;

public class TextColorItemMaskImageView extends View {
	/**
	 * XML namespace the text_color attribute is read from.
	 */
	public static final String SCHEME_PRIRALIO = "http://schemas.priralio.com/apk/res/priralio";
	
	/**
	 * 0 means no color, so fully transparent black is treated as uncolored.
	 */
	private Integer textColor = 0;
	private Bitmap frameBitmap;
	private Bitmap maskBitmap;
	
	private Paint paint = new Paint();
	
	public TextColorItemMaskImageView(Context context) {
		super(context);
		// Without attributes, textColor stays 0 and the uncolored mask is used.
		initBitmaps();
	}
	
	public TextColorItemMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		textColor = attrs.getAttributeIntValue(SCHEME_PRIRALIO, "text_color", 0);
		
		initBitmaps();
	}
	
	public TextColorItemMaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		textColor = attrs.getAttributeIntValue(SCHEME_PRIRALIO, "text_color",0);
		
		initBitmaps();
	}
	
	private void initBitmaps() {
		// Affects only the frame, since the mask is drawn with no paint; the frame is scaled
		// without filtering.
		paint.setFilterBitmap(false);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// A mutable bitmap is required for the Canvas that tints the mask below.
		options.inMutable = true;
		
		if(textColor != 0) {
			maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_text_color_frame_mask, options);
			Canvas canvas = new Canvas(maskBitmap);
			// SRC_OUT keeps the color only where the mask is transparent and clears the opaque
			// pixels, so the color fills the mask's holes.
			canvas.drawColor(textColor, PorterDuff.Mode.SRC_OUT);
		} else {
			maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_text_color_frame_uncolored, options);
		}
		
		frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_text_color_frame_nor, options);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		int viewWidth, viewHeight;
		int width, height;
		
		float widthPercent, heightPercent;
		
		canvas.save();
		
		viewWidth = getWidth();
		viewHeight = getHeight();
		
		width = maskBitmap.getWidth();
		height = maskBitmap.getHeight();
		
		widthPercent = (float)viewWidth / (float)width;
		// Both factors are taken from the mask's size and also scale the frame; for example, a 60
		// px mask in a 90 px view is drawn at 1.5x.
		heightPercent = (float)viewHeight / (float)height;

		canvas.scale(widthPercent,  heightPercent);
		
		canvas.drawBitmap(maskBitmap,  0, 0, null);
		canvas.drawBitmap(frameBitmap,   0, 0, paint);
		
		canvas.restore();
		
	}
	
	public int getTextColor() {
		return this.textColor;
	}
}
