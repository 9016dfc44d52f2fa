/*
 * Handles the confirm button by saving the block checkbox state, recording today's date only when
 * the box is checked, and then notifying the popup's listener if one is set.
 */
package com.priralio.pluscamera.popup;

import android.view.View;

import com.priralio.pluscamera.story.utils.StoryPreferences;

class MainEventPopupConfirmClickListener implements View.OnClickListener {

	final MainEventPopup popup;

	MainEventPopupConfirmClickListener(MainEventPopup popup) {

		this.popup = popup;
	}

	@Override
	public void onClick(View v) {

		// 이벤트 팝업 차단 체크 상태 저장
		StoryPreferences.getInstance(popup.context).putBoolean(MainEventPopup.MAIN_POPUP_OPEN_KEY, popup.eventBlockCheckBox.isChecked());
		// 메인 팝업 닫기 누른 시간
		if (popup.eventBlockCheckBox.isChecked()){
			StoryPreferences.getInstance(popup.context).putString(MainEventPopup.MAIN_POPUP_CLOSE_TIME_KEY, popup.getTodayDate());
		}

		if(popup.listener != null){
			popup.listener.onConfirmClicked();
		}

	}

}
