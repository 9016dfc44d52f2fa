/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches and nothing else handles them.
 */
package com.priralio.pluscamera.camera.photo;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener
implements View.OnTouchListener {
    final PhotoModule photoModule;

    ConsumeTouchListener(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
