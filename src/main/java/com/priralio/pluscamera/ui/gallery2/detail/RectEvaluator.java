/*
 * Animates a Rect by interpolating each edge and applies each intermediate rect straight to the
 * host's hover image.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator {
    final DynamicHoverView view;

    RectEvaluator(DynamicHoverView view) {
        this.view = view;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Rect) startValue, (Rect) endValue);
    }

    public Rect interpolate(float fraction, Rect startRect, Rect endRect) {
        Rect result = new Rect(
                lerp(startRect.left, endRect.left, fraction),
                lerp(startRect.top, endRect.top, fraction),
                lerp(startRect.right, endRect.right, fraction),
                lerp(startRect.bottom, endRect.bottom, fraction));
        view.applyRect(view.hoverImage, result);
        return result;
    }

    public int lerp(int start, int end, float fraction) {
        // For example, start 10, end 30 and fraction 0.25 give 15. The int cast truncates toward
        // zero, so 0 to -5 at 0.5 gives -2.
        return (int) (start + (end - start) * fraction);
    }
}
