/*
 * Checking the box sets whitening 5, blur 3 and colour temperature 35; unchecking restores 0, 0
 * and 25, the activity's starting values.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.widget.CompoundButton;

class SkinToneAutoEffectListener implements CompoundButton.OnCheckedChangeListener {
    final SkinToneActivity activity;

    SkinToneAutoEffectListener(SkinToneActivity activity) {
        this.activity = activity;
    }

    /**
     * 체크 여부에 따라 색온도, 블러 정도, 피부톤 밝기 값을 변경하고 각각 적용
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // A run is requested after each bar. Once the first call has started a run, later calls
        // made while it is busy only set pendingApply, so the rerun reads all three new values.
        if (checked) {
            activity.whiteningSeekBar.setProgress(5);
            activity.setKeepScreenOn();
            activity.blurSeekBar.setProgress(3);
            activity.setKeepScreenOn();
            activity.colorTempSeekBar.setProgress(35);
            activity.setKeepScreenOn();
        } else {
            activity.whiteningSeekBar.setProgress(0);
            activity.setKeepScreenOn();
            activity.blurSeekBar.setProgress(0);
            activity.setKeepScreenOn();
            activity.colorTempSeekBar.setProgress(25);
            activity.setKeepScreenOn();
        }
    }
}
