/*
 * Click handler that asks the activity's drawing view to undo the last step, then calls the
 * activity's setKeepScreenOn.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.View;

class MosaicResetClickListener implements View.OnClickListener {
    final MosaicEffectActivity activity;

    MosaicResetClickListener(MosaicEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawingImageView.undo();
        activity.setKeepScreenOn();
    }
}
