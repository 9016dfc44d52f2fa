/*
 * Handles done-button clicks for ResolutionDialog: it notifies the dialog's DoneListener, when one
 * is set, and then always dismisses the dialog.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.View;

import com.priralio.pluscamera.R;

/**
 * 확인 버튼 어댑터.
 */
class ResolutionDoneClickListener implements View.OnClickListener {

    final ResolutionDialog dialog;

    ResolutionDoneClickListener(ResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // Only the done button's id triggers the callback, but the dismiss below runs for any
            // view.
            case R.id.setting_relosution_popup_done:
                if(dialog.doneListener != null){
                    dialog.doneListener.onDone(view);
                }
                break;

        }

        // 대화창을 닫는다.
        dialog.dismiss();
    }

}
