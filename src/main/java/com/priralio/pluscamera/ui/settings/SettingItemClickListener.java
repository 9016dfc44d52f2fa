/*
 * Handles clicks on a settings row carrying a ButtonItem tag: when the item is checked it opens
 * the logout dialog, and otherwise it requests the account count.
 */
package com.priralio.pluscamera.ui.settings;

import android.view.View;

import com.priralio.pluscamera.ui.settings.menu.ButtonItem;

class SettingItemClickListener implements View.OnClickListener {

    final SettingListActivity activity;

    SettingItemClickListener(SettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Untagged views do nothing.
        if (v.getTag() != null) {
            ButtonItem item = (ButtonItem) v.getTag();
            if (item.checked) {
                activity.showLogoutDialog();
            } else {
                activity.reqAccountCount();
            }
        }
    }
}
