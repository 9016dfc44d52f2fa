/*
 * An ImageView that plays a view animation loaded from a resource id; startAni keeps the loaded
 * animation so that stopAni can cancel it before clearing it from the view.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class AnimImageView extends ImageView {

    private Animation mAni = null;

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startAni(int aniId) {
        mAni = AnimationUtils.loadAnimation(getContext(), aniId);
        startAnimation(mAni);
    }

    /**
     * Works before any startAni, since the null check skips the cancel.
     */
    public void stopAni() {
        if (mAni != null) mAni.cancel();
        clearAnimation();
    }
}
