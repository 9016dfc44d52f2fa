/*
 * Click handler for a TextOneButtonDialog's OK button. For the OK id it calls the dialog's
 * clickListener, if set. It then closes the dialog for any clicked view, so the listener always
 * runs before dismiss.
 */
package com.priralio.pluscamera.widget.dialog;

import android.view.View;

import com.priralio.pluscamera.R;

/**
 * Text Dialog Button 클릭 콜백 핸들러
 * 
 */
class TextOneButtonClickHandler implements View.OnClickListener {

    final TextOneButtonDialog dialog;
    
    TextOneButtonClickHandler(TextOneButtonDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_text_one_button_ok_button:
                if (dialog.clickListener != null) {
                    dialog.clickListener.onClick(v);
                }
                break;
        }
        
        // 동작 수행 후 다이얼로그 닫기
        dialog.dismiss();
    }

}
