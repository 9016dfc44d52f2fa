/*
 * Animator evaluator that linearly interpolates each edge of a Rect and, on every evaluation,
 * reports the start and current rects to the RowAnimator's callback and moves the RowItemView to
 * the new bounds, so the view follows the animation frame by frame.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class BubbleRectEvaluator implements TypeEvaluator {
    final RowAnimator item;
    final RowItemView view;

    BubbleRectEvaluator(RowAnimator item, RowItemView view) {
        this.item = item;
        this.view = view;
    }

    @Override
    public Object evaluate(float fractoin, Object startValue, Object endValue) {
        return interpolateRect(fractoin, (Rect) startValue, (Rect) endValue);
    }

    public Rect interpolateRect(float fraction, Rect start, Rect end) {
        final Rect output = new Rect(interpolate(start.left, end.left, fraction), interpolate(start.top, end.top,
                fraction), interpolate(start.right, end.right, fraction), interpolate(start.bottom, end.bottom,
                fraction));
        if (item.callback != null) {
            item.callback.onRectsChanged(view, start, output);
        }
        view.placeAndResize(output.left, output.top, output.width(), output.height());
        return output;
    }

    public int interpolate(int start, int end, float fraction) {
        // The cast truncates toward zero: start 100, end 200, fraction 0.25 gives 125; start 0,
        // end -3, fraction 0.5 gives -1.
        final int next = (int) ((start) + fraction * (end - start));
        return next;
    }
}
