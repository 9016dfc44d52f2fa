/*
 * Watches touches on the image of RemoveDarkEffectActivity while the view still does its own
 * handling. A press decides whether drawing is allowed. A release either refreshes the view and
 * calls the activity's setKeepScreenOn, or shows the limit toast.
 */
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
        // Touches are ignored while the activity's isProcessing flag is set.
        if (!activity.isProcessing)
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                default:
                    break;

                case MotionEvent.ACTION_DOWN:
                    // Drawing is blocked once 20 effects have been applied.
                    activity.beautyImageView.setBlockEvent(activity.beautyImageView.getEffectCount() >= 20);
                    break;

                // On release only a touched region under the limit is processed.
                case MotionEvent.ACTION_UP:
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
        // Returning false passes every event on to the view's own onTouchEvent as well.
        return false;
    }
}
