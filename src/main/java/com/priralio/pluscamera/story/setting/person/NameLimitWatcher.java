/*
 * Enforces the maximum name length while the user types. The text from before each edit is kept.
 * An edit that pushes the length past SettingPersonNameActivity.maxNameLength is rolled back to
 * it, with a toast. The complete button is disabled whenever the field is empty.
 */
package com.priralio.pluscamera.story.setting.person;

import android.text.Editable;
import android.text.TextWatcher;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ToastUtil;

class NameLimitWatcher implements TextWatcher{
    private String previousText;
    final SettingPersonNameActivity activity;

    NameLimitWatcher(SettingPersonNameActivity activity) {
        this.activity = activity;
        previousText = "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Snapshot taken before every change, so onTextChanged has a version to roll back to.
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, so the button follows the current length, with an empty field
        // disabled.
        activity.setCompleteDisabled(s.length() < 1);
        if (s.length() > SettingPersonNameActivity.maxNameLength) {
            String message = activity.getString(R.string.setting_common_name_limit_message);

            try {
                activity.nameEdit.setText(previousText);
                // Places the cursor one before the end, for example at 9 for a 10-character text.
                // A position outside the text lands in the catch below.
                activity.nameEdit.setSelection(previousText.length() - 1);

                ToastUtil.showToast(activity, message);
            }catch(IndexOutOfBoundsException e){
                // Cuts an over-long snapshot to maxNameLength - 1 characters. The cursor index is
                // then clamped at 0, so an empty text gets position 0.
                if(!previousText.isEmpty() && previousText.length() > SettingPersonNameActivity.maxNameLength) {
                    previousText = previousText.substring(0, SettingPersonNameActivity.maxNameLength - 1);
                }
                activity.nameEdit.setText(previousText);
                activity.nameEdit.setSelection(Math.max(0, previousText.length() - 1));

                ToastUtil.showToast(activity, message);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
