/*
 * Divider row with the line-view item type and no action; its title stays null.
 */
package com.priralio.pluscamera.ui.settings.menu;

public class LineItem extends SettingItem {

    @Override
    public int getItemType() {
        return ITEM_TYPE_LINE_VIEW;
    }

    @Override
    public int getActionType() {
        return ACTION_TYPE_NONE;
    }
}
