/*
 * Interpolates a thumbnail's rect between two Rect values and pushes each intermediate rect into
 * that thumbnail.
 */
package com.priralio.pluscamera.ui.coachguide.page06;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator {
	final ThumbnailView thumbnail;
	
	RectEvaluator(ThumbnailView thumbnail) {
		this.thumbnail = thumbnail;
	}
	
    @Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Rects, or the cast throws.
        Rect startRect = (Rect) startValue;
        Rect endRect = (Rect) endValue;
        
        return interpolateRect(fraction, startRect, endRect);
    }
 
    public Rect interpolateRect(float fraction, Rect rect1, Rect rect2) {
        Rect retRect = new Rect();
        retRect.left = lerp(rect1.left, rect2.left, fraction);
        retRect.top = lerp(rect1.top, rect2.top, fraction);
        retRect.right = lerp(rect1.right, rect2.right, fraction);
        retRect.bottom = lerp(rect1.bottom, rect2.bottom, fraction);
        
        // Each step allocates a new Rect and moves the bound thumbnail as a side effect.
        thumbnail.setPositionAndSize(retRect.left, retRect.top, retRect.width(), retRect.height());
 
        return retRect;
    }
    
    public int lerp(int startValue, int endValue, float fraction) {
		// The cast truncates toward zero: going from 1000 to 300 at fraction 0.5 gives 650.
		return (int)(startValue + (endValue - startValue) * fraction);
	}
    
}
