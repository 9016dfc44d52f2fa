/*
 * An image view that moves from a start rectangle to an end rectangle, optionally fading out on
 * the way. Callers set the rects, duration and delay first, then call applyStartPosition and play
 * the animators from createRectAnimator and createFadeOutAnimator, which share the same start
 * delay.
 */
package com.priralio.pluscamera.ui.coachguide.page06;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ThumbnailView extends ImageView{
    private Rect startRect;
    private Rect endRect;
    private long duration;
    private long startDelay;

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyStartPosition() {
        // Only the rect's left and top are applied, as translation, and its size is ignored. This
        // throws NullPointerException if setStartRect was not called.
        setTranslationX(startRect.left);
        setTranslationY(startRect.top);
    }

    public void setPositionAndSize(int left, int top, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Does nothing while the view has no layout params, for example before it is added to a
        // parent.
        if (params != null) {
            setTranslationX(left);
            setTranslationY(top);
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setStartRect(Rect rect) {
        this.startRect = rect;
    }

    public void setEndRect(Rect rect) {
        this.endRect = rect;
    }

    public void setDuration(long millis) {
        this.duration = millis;
    }

    public void setStartDelay(long millis) {
        this.startDelay = millis;
    }

    // Fades out slightly before the rect animation ends.
    public Animator createFadeOutAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        // Example: a 400 ms duration gives a 350 ms fade that ends 50 ms before the rect
        // animation. A duration under 50 makes setDuration throw IllegalArgumentException.
        animator.setDuration(this.duration - 50);
        animator.setStartDelay(startDelay);
        return animator;
    }

    public Animator createRectAnimator() {
        Animator animator = ValueAnimator.ofObject(new RectEvaluator(this), startRect, endRect);
        animator.setDuration(this.duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

}
