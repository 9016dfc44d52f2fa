/*
 * Builds a 300 ms rotation about the view's centre that holds its end angle, after clearing any
 * running animation; a null view yields null.
 */
package com.priralio.pluscamera.obrara.storage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Helper for creating rotate animations around the center of a view.
 */
public class RotateAnimations {

    public static Animation createRotateAnimation(final View v,
            float fromDeg, float targetDeg) {
        Animation rotateAnim = null;
        if (v != null) {
            v.clearAnimation();
            // Shifting right by one halves with truncation, so a 101-pixel width pivots at 50; a
            // view that has not been laid out has size 0 and pivots at its corner.
            final float centerX = v.getWidth() >> 1;
            final float centerY = v.getHeight() >> 1;
            rotateAnim = new RotateAnimation(fromDeg, targetDeg,
                    centerX, centerY);
            rotateAnim.setDuration(300);
            rotateAnim.setFillAfter(true);
            rotateAnim.setFillEnabled(true);
        }
        return rotateAnim;
    }
}
