package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.MotionEvent;
import android.view.View;

/**
 * 암부보정 > 터치 이벤트 핸들러
 */
class RemoveDarkTouchListener implements View.OnTouchListener {
    final RemoveDarkEffectActivity activity;

    RemoveDarkTouchListener(RemoveDarkEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored while a filter is running.
        if (!activity.isProcessing)
            switch (event.getAction() & 0xff) {
                default:
                    break;

                case 0:
                    // 0 is ACTION_DOWN; drawing is blocked once 20 effects have been applied.
                    activity.beautyImageView.setBlockEvent(activity.beautyImageView.getEffectCount() >= 20);
                    break;

                // 1 is ACTION_UP; only a touched region under the limit is processed.
                case 1:
                    if (!activity.beautyImageView.isEffectLimitReached()) {
                        if (activity.beautyImageView.getTouchedRegionBitmap() != null) {
                            activity.beautyImageView.invalidate();
                            activity.setKeepScreenOn();
                        }
                    } else {
                        activity.limitToast.show();
                    }
                    break;
            }
        // Returns false so the view still handles the gesture itself.
        return false;
    }
}
