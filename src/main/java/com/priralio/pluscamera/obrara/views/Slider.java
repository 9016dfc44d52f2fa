/*
 * Seek bar that ignores key presses and moves only when a press starts on the thumb. The finger's
 * offset from the thumb centre is kept and subtracted from later events, so the thumb does not
 * jump under the finger.
 */
package com.priralio.pluscamera.obrara.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class Slider extends SeekBar {

	private float touchOffset;
	private Drawable thumbDrawable;
	private boolean touchOutsideThumb;
	
	public Slider( Context context ) {
		super( context );
	}

	public Slider( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key event unhandled.
		return false;
	}
	
	@Override
	public void setThumb( Drawable thumb ) {
		super.setThumb( thumb );
		
		thumbDrawable = thumb;
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		switch ( event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			// The thumb bounds come from the drawable last passed to setThumb.
			if ( !thumbDrawable.getBounds().contains((int)event.getX(), (int)event.getY()) ) {
				touchOutsideThumb = true;		
			}
			else {
				// The offset is measured from the thumb centre shifted by the padding minus the
				// thumb offset, plus one pixel.
				touchOffset = event.getX() - (( (float)thumbDrawable.getBounds().left + (float)thumbDrawable.getBounds().right ) / 2 + ( getPaddingLeft() - getThumbOffset() ) + 1);
				touchOutsideThumb = false;
			}
		}
		
		// Events of a gesture that began off the thumb are consumed without moving the bar.
		if ( !touchOutsideThumb )
			event.setLocation( event.getX() - touchOffset,  event.getY() );		

		return !touchOutsideThumb ? super.onTouchEvent( event ) : true;
	}
}
