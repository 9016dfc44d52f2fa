/*
 * Click handler for a TitleTextOneButtonDialog's OK button. A click with the dialog_ok id calls
 * the dialog's clickListener, if one is set, and any click then closes the dialog.
 */
package com.priralio.pluscamera.widget.dialog;

import android.view.View;

import com.priralio.pluscamera.R;

class TitleOneButtonClickHandler implements View.OnClickListener {

    final TitleTextOneButtonDialog dialog;
    
    TitleOneButtonClickHandler(TitleTextOneButtonDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                if (dialog.clickListener != null) {
                    dialog.clickListener.onClick(v);
                }
                break;
        }
        
        // 동작 수행 후 다이얼로그 닫기
        dialog.dismiss();
    }

}
