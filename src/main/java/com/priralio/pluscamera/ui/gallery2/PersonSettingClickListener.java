/*
 * Click handler that asks the empty view's class-selection callback to open SettingPersonActivity.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.priralio.pluscamera.story.setting.person.SettingPersonActivity;

class PersonSettingClickListener implements View.OnClickListener{
    final ListEmptyView emptyView;

    PersonSettingClickListener(ListEmptyView view) {
        super();
        this.emptyView = view;
    }

    @Override
    public void onClick(View v) {
        // The callback is read when the click happens; if none is registered the click is ignored.
        if(this.emptyView.classSelectedListener != null){
            this.emptyView.classSelectedListener.onClassSelected(SettingPersonActivity.class);
        }
    }
}
