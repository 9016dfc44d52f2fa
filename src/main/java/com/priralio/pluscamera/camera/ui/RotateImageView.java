package com.priralio.pluscamera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button of the camera screen that, unless told otherwise, dims itself while disabled.
 */
public class RotateImageView extends ImageView {
    private static final float DISABLED_ALPHA = 0.4f;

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
}
