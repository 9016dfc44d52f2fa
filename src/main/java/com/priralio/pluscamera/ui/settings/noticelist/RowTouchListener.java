/*
 * Attached by NoticeRowView to its child layout, it marks each touch there as handled, so the
 * layout's own touch processing never runs.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.view.MotionEvent;
import android.view.View;

class RowTouchListener implements View.OnTouchListener {
	
	final NoticeRowView row;
	
	RowTouchListener(NoticeRowView row) {
		this.row = row;
	}

	// 터치 이벤트를 모두 소비한다
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
