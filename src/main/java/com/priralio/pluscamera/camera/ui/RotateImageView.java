package com.priralio.pluscamera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can turn its picture to follow the device orientation and that, unless told
 * otherwise, dims itself while disabled.
 */
public class RotateImageView extends ImageView {
    private static final float DISABLED_ALPHA = 0.4f;
    private static final int ANIMATION_SPEED = 270; // 270 deg/sec

    private boolean mFilterEnabled = true;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With the filter off, a disabled image keeps its full opacity.
     */
    public void enableFilter(boolean enabled) {
        mFilterEnabled = enabled;
        updateAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    private void updateAlpha() {
        setAlpha(mFilterEnabled && !isEnabled() ? DISABLED_ALPHA : 1.0f);
    }

    /**
     * Turns the picture counterclockwise by degree, over a short animation if asked.
     */
    public void setOrientation(int degree, boolean animation) {
        float target = -(degree % 360);
        animate().cancel();
        if (animation) {
            float from = getRotation();
            long duration = (long) (Math.abs(target - from) * 1000 / ANIMATION_SPEED);
            animate().rotation(target).setDuration(duration).start();
        } else {
            setRotation(target);
        }
    }
}
