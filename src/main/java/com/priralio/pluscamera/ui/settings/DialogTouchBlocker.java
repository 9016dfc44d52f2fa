/*
 * Consumes every touch on the view it is attached to, so touches on the dialog frame never reach
 * the root's outside-touch listener.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch 이벤트가 대화상자 밖으로 전달되는 것을 막는다.
 */
class DialogTouchBlocker implements View.OnTouchListener {

    final MainPageDialog dialog;

    DialogTouchBlocker(MainPageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event){
        return true;
    }

}
