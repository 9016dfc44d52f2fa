package com.priralio.pluscamera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A popup shown over the camera preview. Its layout has one child, mUserCustomView, which is
 * turned with setOrientation so that the popup reads upright however the device is held.
 */
public abstract class AbstractSettingPopup extends FrameLayout {
    protected View mUserCustomView;
    private int mOrientation;

    public AbstractSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUserCustomView = getChildAt(0);
    }

    /**
     * Reads the shown setting values again.
     */
    public abstract void reloadPreference();

    /**
     * True when the back key must leave the popup open.
     */
    public abstract boolean onCancelDismiss();

    /**
     * A popup that the back key may close is closed by a tap outside it too.
     */
    public boolean isOutsideTouchable() {
        return !onCancelDismiss();
    }

    /**
     * Turns the content counterclockwise by degree (0, 90, 180 or 270).
     */
    public void setOrientation(int degree, boolean animation) {
        degree = degree % 360;
        if (mOrientation == degree) return;
        mOrientation = degree;
        if (mUserCustomView != null) {
            if (animation) {
                mUserCustomView.animate().rotation(-degree).start();
            } else {
                mUserCustomView.setRotation(-degree);
            }
        }
        requestLayout();
    }

    private boolean isSideways() {
        return mOrientation == 90 || mOrientation == 270;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mUserCustomView == null || !isSideways()) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        // Turned sideways, the content is measured against the swapped bounds.
        measureChild(mUserCustomView, heightSpec, widthSpec);
        setMeasuredDimension(mUserCustomView.getMeasuredHeight(), mUserCustomView.getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mUserCustomView == null || !isSideways()) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int w = mUserCustomView.getMeasuredWidth();
        int h = mUserCustomView.getMeasuredHeight();
        int l = (right - left - w) / 2;
        int t = (bottom - top - h) / 2;
        mUserCustomView.layout(l, t, l + w, t + h);
    }
}
