/*
 * A setting popup that looks up a LoadingAniView inside the custom view held by its base class and
 * starts it in initialize; stopLoadingAni halts it.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.ui.AbstractSettingPopup;

public class LodingCirclePopup extends AbstractSettingPopup {

    private LoadingAniView mLoadingView = null;

    public LodingCirclePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reloadPreference() {
        // do nothing
    }

    @Override
    public boolean onCancelDismiss() {
        return true;
    }

    /**
     * Call only once mUserCustomView holds a layout containing ivLoadingCircleAni; otherwise the
     * lookup yields null and startAni throws.
     */
    public void initialize() {
        mLoadingView = (LoadingAniView) mUserCustomView.findViewById(R.id.ivLoadingCircleAni);
        mLoadingView.startAni();
    }

    public void stopLoadingAni() {
        if (mLoadingView != null) {
            mLoadingView.stopAni();
        }
    }
}
