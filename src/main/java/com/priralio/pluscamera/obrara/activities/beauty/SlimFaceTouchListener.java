/*
 * Turns a drag on the slimming image into one Directional shift request. On release, if the view
 * recorded a direction, the touched region is sent with that direction as the shift; otherwise, a
 * reached effect limit shows the toast.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.obrara.imageframework.cosmetic.CosmeticManager;

/**
 * 얼굴 슬리밍 > 터치 이벤트 핸들러
 */
class SlimFaceTouchListener implements View.OnTouchListener {
    final SlimFaceEffectActivity activity;

    SlimFaceTouchListener(SlimFaceEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every event is ignored while the activity's isProcessing flag is set.
        if (!activity.isProcessing) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // At 20 or more applied effects the view is told to block further drawing.
                activity.beautyImageView.setBlockEvent(activity.beautyImageView.getEffectCount() >= 20);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (activity.beautyImageView.hasDirection()) {
                    Bitmap rectOnlyBuffer = activity.beautyImageView.getTouchedRegionBitmap();
                    if (rectOnlyBuffer != null) {
                        CosmeticManager.getInstance(activity.getApplicationContext())
                                .applyFilter(new CosmeticManager.FilterRequest("Directional shift", rectOnlyBuffer, new float[] {
                                        3, activity.beautyImageView.getDirection()[0], activity.beautyImageView.getDirection()[1] }, null));
                    }
                } else if (activity.beautyImageView.isEffectLimitReached()) {
                    activity.limitToast.show();
                }
                break;
            }
        }

        // Returning false passes every event on to the view's own onTouchEvent as well.
        return false;
    }

}
