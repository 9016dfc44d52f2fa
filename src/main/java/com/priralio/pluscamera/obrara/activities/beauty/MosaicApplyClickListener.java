/*
 * Click handler that asks the activity's drawing view to redo a step, then calls the activity's
 * setKeepScreenOn.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.View;

class MosaicApplyClickListener implements View.OnClickListener {
    final MosaicEffectActivity activity;

    MosaicApplyClickListener(MosaicEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawingImageView.redo();
        activity.setKeepScreenOn();
    }
}
