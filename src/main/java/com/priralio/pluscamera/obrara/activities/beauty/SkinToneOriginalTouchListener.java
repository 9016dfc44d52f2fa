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
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        default:
            break;

        // The original is shown while pressed.
        case MotionEvent.ACTION_DOWN:
            activity.cropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
            break;

        // On cancel or release the filtered result comes back, or the original
        // if no pass has finished.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (activity.filteredBitmap == null) {
                activity.cropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
            } else {
                activity.cropImageView.setImageBitmap(activity.filteredBitmap);
            }
            break;

        case MotionEvent.ACTION_MOVE:
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
