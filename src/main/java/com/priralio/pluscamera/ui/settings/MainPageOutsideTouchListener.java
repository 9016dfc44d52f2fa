/*
 * Dismisses MainPageDialog on touches reaching the root; returning false leaves the event
 * unconsumed, so later events of that gesture are not delivered here.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.MotionEvent;
import android.view.View;

// 대화창 밖의 영역 touch 이벤트를 처리한다.
class MainPageOutsideTouchListener implements View.OnTouchListener{

    final MainPageDialog dialog;

    MainPageOutsideTouchListener(MainPageDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event){
        dialog.dismiss();
        return false;
    }

}
