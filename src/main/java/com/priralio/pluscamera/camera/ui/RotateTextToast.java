/*
 * Adds a centred white-on-translucent-black TextView over the activity's decor view and removes it
 * after TOAST_DURATION. The rotation is fixed when the toast is built, so a new instance is needed
 * for another orientation.
 */
package com.priralio.pluscamera.camera.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priralio.pluscamera.camera.Util;

/**
 * A toast laid over the activity that can be turned to the device orientation, which a system
 * toast can not.
 */
public class RotateTextToast {
    private static final int TOAST_DURATION = 5000; // milliseconds

    private final ViewGroup mLayoutRoot;
    private final TextView mToast;

    public RotateTextToast(Activity activity, int textResourceId, int orientation) {
        // The decor view is a FrameLayout, so the FrameLayout params built in show, with their
        // gravity, take effect.
        mLayoutRoot = (ViewGroup) activity.getWindow().getDecorView();
        mToast = new TextView(activity);
        mToast.setText(textResourceId);
        mToast.setTextColor(Color.WHITE);
        // The top byte 0xAA of this ARGB value makes the background partly transparent.
        mToast.setBackgroundColor(0xAA000000);
        int padding = Util.dpToPixel(12);
        mToast.setPadding(padding, padding, padding, padding);
        // The text is turned against the device orientation, in the same way as
        // AbstractSettingPopup.setOrientation.
        mToast.setRotation(-orientation);
    }

    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        mLayoutRoot.addView(mToast, params);
        // The removal is posted on the toast view itself, so it runs on the UI thread 5000 ms
        // after show.
        mToast.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutRoot.removeView(mToast);
            }
        }, TOAST_DURATION);
    }
}
