/*
 * Dismisses the resolution dialog on any touch reaching its full-window root, meaning outside the
 * frame, and returns false so the event stays unconsumed.
 */
package com.priralio.pluscamera.story.movie;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final MovieResolutionDialog dialog;

    DismissTouchListener(MovieResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        return false;
    }
}
