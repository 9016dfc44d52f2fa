package com.priralio.pluscamera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device part: the circular reveal animation. The device clips the view to the growing or
 * shrinking circle in its hardware renderer, which the host has not (the platform's animator
 * throws "detached view" there); here the reveal runs as an animator of the circle's radius, with
 * its length and listeners as the caller sets them. robolectric.properties applies it.
 */
@Implements(ViewAnimationUtils.class)
public class DeviceReveal {
    @Implementation
    protected static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return ValueAnimator.ofFloat(startRadius, endRadius);
    }
}
