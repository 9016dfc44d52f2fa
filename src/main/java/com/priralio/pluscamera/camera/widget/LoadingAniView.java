/*
 * An ImageView whose background is the loading_animation frame drawable; each constructor sets it
 * and keeps a reference, startAni runs it, and detaching from the window stops it.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priralio.pluscamera.R;

public class LoadingAniView extends ImageView {

    private static final String TAG = "LoadingAniView";

    private AnimationDrawable mAni = null;

    public LoadingAniView(Context context) {
        super(context);
        init(context);
    }

    public LoadingAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingAniView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAni();
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.loading_animation);
        // The cast holds only while the resource is an AnimationDrawable; otherwise construction
        // fails with ClassCastException.
        mAni = (AnimationDrawable) getBackground();
    }

    public boolean isRunningAni() {
        return mAni != null && mAni.isRunning();
    }

    public void startAni() {
        mAni.start();
    }

    public void stopAni() {
        // Stops the drawable's frames and also clears any view animation set on this view.
        if (mAni != null) mAni.stop();
        clearAnimation();
    }
}
