/*
 * Toggle-type settings row. Its constructor stores the action code and then loads the title, and
 * sometimes a subtitle, from string resources for that code.
 */
package com.priralio.pluscamera.ui.settings.menu;

import android.content.Context;

import com.priralio.pluscamera.R;

public class ToggleItem extends SettingItem {

    private int action;
    private String subtitle;

    public ToggleItem(Context context, int action) {
        this.action = action;
        loadTexts(context);
    }

    /**
     * Only ACTION_USE_PREVIEW sets a subtitle, so getSubtitle returns null for the auto-update
     * row. An unmatched action leaves both title and subtitle null.
     */
    private void loadTexts(Context context) {

        switch (action) {
        case ACTION_USE_PREVIEW:
            title = context.getString(R.string.str_setting_preview);
            subtitle = context.getString(R.string.str_setting_preview_sub);
            break;
        case ACTION_USE_PREVIEW_AUTO_UPDATE:
            title = context.getString(R.string.str_setting_content_update);
            break;
        }
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_TOGGLE;
    }

    @Override
    public int getActionType() {
        return action;
    }

    public String getSubtitle() {
        return subtitle;
    }

}
