/*
 * A setting popup with no preferences to reload that returns true from onCancelDismiss.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.priralio.pluscamera.camera.ui.AbstractSettingPopup;

public class LoadingProgressPopup extends AbstractSettingPopup {

    public LoadingProgressPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing here depends on stored preferences, so reloading does nothing.
     */
    @Override
    public void reloadPreference() {
        // do nothing
    }

    @Override
    public boolean onCancelDismiss() {
        return true;
    }
}
