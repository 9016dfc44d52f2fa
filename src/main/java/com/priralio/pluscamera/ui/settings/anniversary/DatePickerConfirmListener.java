/*
 * Copies the date chosen in the picker dialog into the add screen's month and day fields, then
 * dismisses the dialog, when the confirm button is clicked.
 */
package com.priralio.pluscamera.ui.settings.anniversary;

import android.app.Dialog;
import android.view.View;

import com.obrara.precondition.Logger;

class DatePickerConfirmListener implements View.OnClickListener {
    final SettingAnniversaryAddActivity activity;
    final SettingAnniversaryDateTimePicker picker;
    final Dialog dialog;

    DatePickerConfirmListener(SettingAnniversaryAddActivity activity, SettingAnniversaryDateTimePicker picker, Dialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String currentLang = activity.getResources().getConfiguration().locale.getLanguage();

        picker.clearFocus();

        // Under a Korean locale, each selected text loses its last character; a 3-character
        // selection keeps its first 2. An empty selection would make substring throw.
        if (currentLang.equals("ko")) {
            // Built only for the log line below.
            String result = picker.getSelectedMonth() + "/" + picker.getSelectedDay();
            Logger.info("result =" + result);
            int monthLength = picker.getSelectedMonth().length();
            activity.monthEdit.setText(picker.getSelectedMonth().substring(0, monthLength - 1));
            int dayLength = picker.getSelectedDay().length();
            activity.dayEdit.setText(picker.getSelectedDay().substring(0, dayLength - 1));
            dialog.dismiss();
        } else {
            // Other languages copy the selected texts unchanged.
            activity.monthEdit.setText(picker.getSelectedMonth());
            activity.dayEdit.setText(picker.getSelectedDay());
            dialog.dismiss();
        }
    }
}
