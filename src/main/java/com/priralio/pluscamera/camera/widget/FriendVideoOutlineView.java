/*
 * A plain View that draws a 2-pixel, semi-transparent black rectangle outline around its bounds.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FriendVideoOutlineView extends View{
	
	private Paint paint;
	
	public FriendVideoOutlineView(Context context) {
		super(context);
		init();
	}
	
	public FriendVideoOutlineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public FriendVideoOutlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setStrokeWidth(2f);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0x99000000);
		// With the 2px stroke centred on each edge, starting at x=1 keeps the whole left line
		// inside the view, while the right and bottom lines lose their outer half.
		canvas.drawRect(1, 0, getWidth(), getHeight(), paint);
		super.onDraw(canvas);
	}
	
}
