/*
 * Handles done-button clicks for MainPageDialog: it notifies the dialog's DoneListener and always
 * dismisses the dialog afterwards.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.View;

import com.priralio.pluscamera.R;

/**
 * 확인 버튼 어댑터.
 */
class MainPageDoneClickListener implements View.OnClickListener {

    final MainPageDialog dialog;

    MainPageDoneClickListener(MainPageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.setting_main_page_popup_done:
                // The listener is optional; only the done button id triggers it.
                if(dialog.doneListener != null){
                    dialog.doneListener.onDone(view);
                }
                break;

        }

        // 대화창을 닫는다.
        dialog.dismiss();
    }

}
