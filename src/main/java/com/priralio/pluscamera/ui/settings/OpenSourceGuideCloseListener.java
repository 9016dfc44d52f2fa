/*
 * Closes SettingOpenSourceGuideActivity by finishing it whenever the view this listener is
 * attached to is clicked.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.View;

/**
 * 오픈소스 가이드 화면 닫기 이벤트 어댑터.
 */
class OpenSourceGuideCloseListener implements View.OnClickListener {

    final SettingOpenSourceGuideActivity activity;

    OpenSourceGuideCloseListener(SettingOpenSourceGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
