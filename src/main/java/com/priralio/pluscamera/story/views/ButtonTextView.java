/*
 * A text label meant to sit inside a clickable container, taking its drawable state from that
 * container and, before each draw, copying the container's enabled flag onto itself, so its look
 * follows the container it sits in.
 */
package com.priralio.pluscamera.story.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ButtonTextView extends TextView {

    public ButtonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colour and background selectors here then follow the parent's pressed and focused
        // states.
        setDuplicateParentStateEnabled(true);
    }

    public ButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDuplicateParentStateEnabled(true);
    }

    public ButtonTextView(Context context) {
        super(context);
        setDuplicateParentStateEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This view's enabled flag is only as current as its last draw.
        boolean isEnabled = ((View) getParent()).isEnabled();
        if (isEnabled) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        super.onDraw(canvas);
    }
}
