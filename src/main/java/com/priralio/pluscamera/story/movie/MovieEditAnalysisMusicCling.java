/*
 * A FrameLayout that consumes every touch event reaching it and can paint a fill beneath its
 * children. enableOverlay builds a multiply-mode paint once per off-to-on switch, disableOverlay
 * only clears the flag, and dispatchDraw checks the flag on every draw.
 */
package com.priralio.pluscamera.story.movie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MovieEditAnalysisMusicCling extends FrameLayout {

    private boolean overlayEnabled;
    private Paint overlayPaint;
    private Paint clearPaint = new Paint();

    public MovieEditAnalysisMusicCling( Context context ) {
        this( context, null );
    }

    public MovieEditAnalysisMusicCling( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public MovieEditAnalysisMusicCling( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    /**
     * Builds the paint only while the overlay is off, so repeated calls keep the existing paint;
     * its alpha is 0. Neither this nor disableOverlay invalidates the view, so a change shows on
     * the next redraw.
     */
    void enableOverlay() {
        if (!overlayEnabled) {
            overlayPaint = new Paint();
            overlayPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.MULTIPLY ) );
            overlayPaint.setColor( 0x00FFFFFF );
            overlayPaint.setAlpha( 0 );
            overlayEnabled = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture, so touches over this view do not pass to views
        // beneath it.
        return true;
    }

    void disableOverlay() {
        overlayEnabled = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // When enabled, the canvas is filled with overlayPaint before the children
        // draw over it.
        if (overlayEnabled) {
            canvas.drawPaint(overlayPaint);
        }

        super.dispatchDraw(canvas);
    }
}
