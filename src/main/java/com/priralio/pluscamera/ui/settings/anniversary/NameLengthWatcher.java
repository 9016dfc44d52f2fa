package com.priralio.pluscamera.ui.settings.anniversary;

import android.text.Editable;
import android.text.TextWatcher;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ToastUtil;

/**
 * Rejects an edit that makes the title longer than maxTitleLength by restoring the text captured
 * in beforeTextChanged.
 */
class NameLengthWatcher implements TextWatcher {
    final SettingAnniversaryAddActivity activity;
    private String previousText;

    NameLengthWatcher(SettingAnniversaryAddActivity activity) {
        this.activity = activity;
        previousText = "";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > SettingAnniversaryAddActivity.maxTitleLength) {
            String message = activity.getString(R.string.setting_common_name_limit_message);

            try {
                // setText runs this watcher again. That call to beforeTextChanged overwrites
                // previousText with the rejected text, so after a paste the selection below falls
                // out of range and the catch cuts the pasted text instead.
                activity.titleEdit.setText(previousText);
                activity.titleEdit.setSelection(previousText.length() - 1);
                ToastUtil.showToast(activity, message);

            } catch (IndexOutOfBoundsException e) {
                // Keeps the first maxTitleLength characters. With a limit of 10, the restored
                // text has 10 characters, as a typed one does.
                if (!previousText.isEmpty() && previousText.length() > SettingAnniversaryAddActivity.maxTitleLength) {
                    previousText = previousText.substring(0, SettingAnniversaryAddActivity.maxTitleLength);
                }
                activity.titleEdit.setText(previousText);
                // setText has run beforeTextChanged again: previousText is the text before it.
                activity.titleEdit.setSelection(activity.titleEdit.length() - 1);
                ToastUtil.showToast(activity, message);
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Snapshot of the text before each edit; onTextChanged rolls back to it.
        previousText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
