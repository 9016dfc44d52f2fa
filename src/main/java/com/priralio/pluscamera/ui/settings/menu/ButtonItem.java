/*
 * Button-type settings row: getActionType returns its action field, and checked is a public flag.
 */
package com.priralio.pluscamera.ui.settings.menu;

public class ButtonItem extends SettingItem {

    private int action;
    public boolean checked;

    @Override
    public int getItemType() {
        return ITEM_TYPE_BUTTON;
    }

    @Override
    public int getActionType() {
        return action;
    }
}
