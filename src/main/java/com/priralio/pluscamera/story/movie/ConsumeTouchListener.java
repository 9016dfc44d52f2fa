/*
 * Touch listener that consumes every event on the popup's frame, so touches inside it never reach
 * the root's dismissing listener.
 */
package com.priralio.pluscamera.story.movie;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final MovieResolutionDialog dialog;

    ConsumeTouchListener(MovieResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
