package com.priralio.pluscamera.widget.dialog;

import android.view.View;

import com.priralio.pluscamera.R;

/**
 * 확인/취소 버튼 클릭 콜백 핸들러
 * 
 */
class TwoButtonClickHandler implements View.OnClickListener {

    final TwoButtonDialog dialog;
    
    TwoButtonClickHandler(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // okButton is true for the OK button and false for Cancel; any other id calls no listener.
        switch (v.getId()) {
            case R.id.dialog_text_two_button_ok_button:
                if (dialog.clickListener != null) {
                    dialog.clickListener.onClick(v, true);
                }
                break;
            case R.id.dialog_text_two_button_cancel_button:
                if (dialog.clickListener != null) {
                    dialog.clickListener.onClick(v, false);
                }
                break;
        }
        
        // 동작 수행 후 다이얼로그 닫기
        dialog.dismiss();
    }

}
