package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;

import com.obrara.imageframework.cosmetic.CosmeticManager;

/**
 * 피부톤 보정 > 필터 콜백
 */
class SkinToneFilterCallback implements CosmeticManager.FilterListener {
    final SkinToneActivity activity;

    SkinToneFilterCallback(SkinToneActivity activity) {
        this.activity = activity;
    }

    /**
     * 필터 콜백 처리 함수
     * 
     * @param bitmap 필터 적용된 비트맵 
     * @param param 필터 적용 결과에 대한 파라미터(미사용)
     */
    @Override
    public void onFilterComplete(Bitmap bitmap, Object param) {
        // The result is handled on the UI thread because it changes views and the state field.
        activity.runOnUiThread(new SkinToneFilterResultRunnable(this, bitmap));
    }
}
