/*
 * Click handler that asks the empty view's class-selection callback to open
 * SettingAnniversaryActivity.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.ui.settings.anniversary.SettingAnniversaryActivity;

class AnniversarySettingClickListener implements View.OnClickListener{
    final ListEmptyView emptyView;

    AnniversarySettingClickListener(ListEmptyView view) {
        super();
        this.emptyView = view;
    }

    @Override
    public void onClick(View v) {
        // The callback is read when the click happens, so it can be registered after this listener
        // is made; with none set the click does nothing.
        if(this.emptyView.classSelectedListener != null){
            this.emptyView.classSelectedListener.onClassSelected(SettingAnniversaryActivity.class);
        }
    }
}
