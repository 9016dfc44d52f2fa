/*
 * Receives each Directional shift result and posts SlimFaceStepRunnable to the UI thread to send
 * the next region; the returned bitmap itself is not used.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;

import com.obrara.imageframework.cosmetic.CosmeticManager;

/**
 * 얼굴 슬리밍 > 필터 콜백
 */
class SlimFaceFilterCallback implements CosmeticManager.FilterListener {
    final SlimFaceEffectActivity activity;

    SlimFaceFilterCallback(SlimFaceEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterComplete(Bitmap bitmap, Object obj) {

        activity.runOnUiThread(new SlimFaceStepRunnable(this));
    }
}
