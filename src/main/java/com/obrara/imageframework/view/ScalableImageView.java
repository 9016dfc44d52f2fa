/*
 * An ImageView that draws its content through the controller's matrix and, when scalable is on and
 * the view is enabled, passes touches to the controller first.
 */
package com.obrara.imageframework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 두 손가락으로 확대할 수 있는 ImageView
 */
public class ScalableImageView extends ImageView {
    protected ScalableViewController controller;
    protected boolean scalable;

    public ScalableImageView(Context context) {
        super(context);
        controller = new ScalableViewController(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new ScalableViewController(context);
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
        // Turning scaling off calls reset on the controller; turning it on leaves the controller
        // as it is.
        if (!scalable) {
            controller.reset();
            invalidate();
        }
    }

    public void setScalableViewController(ScalableViewController controller) {
        this.controller = controller;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scalable && isEnabled() && controller.onTouchEvent(event)) {
            invalidate();
            return true;
        }
        // While scalable, touches are claimed even when nothing handled them, so the view keeps
        // receiving the rest of each gesture.
        return super.onTouchEvent(event) || scalable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The controller's matrix wraps the normal ImageView drawing, adding its transform on top
        // of the image's own scaling; restore keeps it off later drawing.
        canvas.concat(controller.getMatrix());
        super.onDraw(canvas);
        canvas.restore();
    }
}
