/*
 * Header row that shows the given text as its title and has no action.
 */
package com.priralio.pluscamera.ui.settings.menu;

public class TitleItem extends SettingItem {

    public TitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_TITLE;
    }

    @Override
    public int getActionType() {
        return ACTION_TYPE_NONE;
    }
}
