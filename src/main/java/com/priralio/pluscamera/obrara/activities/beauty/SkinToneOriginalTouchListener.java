package com.priralio.pluscamera.obrara.activities.beauty;

import android.view.MotionEvent;
import android.view.View;

import com.priralio.pluscamera.obrara.storage.BitmapCache;

/**
 * 원본 보기 터치 리스너
 */
class SkinToneOriginalTouchListener implements View.OnTouchListener {
    final SkinToneActivity activity;

    SkinToneOriginalTouchListener(SkinToneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & 0xff) {
        default:
            break;

        // 0 is ACTION_DOWN; the original is shown while pressed.
        case 0:
            activity.cropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
            break;

        // 3 is ACTION_CANCEL and 1 is ACTION_UP; the filtered result comes back, or the original
        // if no pass has finished.
        case 3:
        case 1:
            if (activity.filteredBitmap == null) {
                activity.cropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
            } else {
                activity.cropImageView.setImageBitmap(activity.filteredBitmap);
            }
            break;

        case 2:
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
