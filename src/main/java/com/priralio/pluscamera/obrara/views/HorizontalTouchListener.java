/*
 * Routes every touch on the attached view into the list's gesture detector and returns whether the
 * detector consumed the event.
 */
package com.priralio.pluscamera.obrara.views;

import android.view.MotionEvent;
import android.view.View;

class HorizontalTouchListener implements View.OnTouchListener {
    final HorizontalListView list;

    HorizontalTouchListener(HorizontalListView list) {
        this.list = list;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return this.list.gestureDetector.onTouchEvent(event);
    }
}
