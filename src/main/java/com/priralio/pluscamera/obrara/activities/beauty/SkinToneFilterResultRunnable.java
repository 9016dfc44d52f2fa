/*
 * Moves the skin tone run forward on the UI thread when a filter result arrives, using the
 * activity's state to tell which filter just finished; at state 0 it does nothing.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;

import com.obrara.imageframework.cosmetic.CosmeticManager;

/**
 * 필터 콜백 > 필터 결과
 */
class SkinToneFilterResultRunnable implements Runnable {
    final Bitmap bitmap;
    final SkinToneFilterCallback callback;

    SkinToneFilterResultRunnable(SkinToneFilterCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // After the blur (state 1), its output is fed to the colour temperature filter with the
        // bar's progress as the only option; for example, 35 gives {35}.
        if (callback.activity.state == 1) {
            callback.activity.state = 2;
            Bitmap filteredTempBuffer = bitmap;
            String filterInstruction = "Color temperature";
            float[] options = {callback.activity.colorTempSeekBar.getProgress()};
            CosmeticManager.getInstance(callback.activity.getApplicationContext()).applyFilter(
                    new CosmeticManager.FilterRequest(filterInstruction, filteredTempBuffer, options, null));
        } else if (callback.activity.state == 2) {
            // After colour temperature (state 2) the run is freed. A pending request restarts from
            // the original, and this result is then neither kept nor shown.
            callback.activity.state = 0;
            if (callback.activity.pendingApply) {
                callback.activity.pendingApply = false;
                callback.activity.setKeepScreenOn();
            } else {
                callback.activity.filteredBitmap = bitmap;
                callback.activity.cropImageView.setImageBitmap(bitmap);
            }
        }
    }
}
