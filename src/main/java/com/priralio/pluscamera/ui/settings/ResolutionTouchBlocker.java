/*
 * Returns true for every touch so that events on the resolution dialog's frame are consumed and
 * never dismiss the dialog.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch 이벤트가 대화상자 밖으로 전달되는 것을 막는다.
 */
class ResolutionTouchBlocker implements View.OnTouchListener {

    final ResolutionDialog dialog;

    ResolutionTouchBlocker(ResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event){
        return true;
    }

}
