/*
 * Base for settings-list rows. getItemType picks the kind of row to show, and getActionType says
 * which setting the row stands for. title is a public field that subclasses fill in.
 */
package com.priralio.pluscamera.ui.settings.menu;

public abstract class SettingItem {

    /**
     * Item-type codes run from 1 to 5, one per row kind.
     */
    public static final int ITEM_TYPE_TITLE = 0x001;
    public static final int ITEM_TYPE_BUTTON = 0x002;
    public static final int ITEM_TYPE_MORE = 0x003;
    public static final int ITEM_TYPE_TOGGLE = 0x004;
    public static final int ITEM_TYPE_LINE_VIEW = 0x005;

    public String title;

    public abstract int getItemType();
    public abstract int getActionType();

    /**
     * Rows that carry no action return this code instead of an action code.
     */
    public static final int ACTION_TYPE_NONE = 0x00a;

    /**
     * Action codes come in groups: 0x065 to 0x070 are 101 to 112, login codes start at 201,
     * preview codes at 301 and the movie-diary code is 401.
     */
    public static final int ACTION_MAIN_PAGE = 0x065;
    public static final int ACTION_NOTIFICATION = 0x066;
    public static final int ACTION_OPERATION_GUIDE = 0x067;
    public static final int ACTION_EVENT = 0x068;
    public static final int ACTION_FAQ = 0x069;
    public static final int ACTION_VERSION = 0x06a;
    public static final int ACTION_RESOLUTION = 0x06b;
    public static final int ACTION_PERSON = 0x06c;
    public static final int ACTION_ANNIVERSARY = 0x06d;
    public static final int ACTION_TERM_OF_SERVICE = 0x06e;
    public static final int ACTION_USERINFO_POLICY = 0x06f;
    public static final int ACTION_OPENSOURCES_GUIDE = 0x070;

    public static final int ACTION_LOGIN = 0x0c9;
    public static final int ACTION_LOGOUT = 0x0ca;
    public static final int ACTION_LOGIN_CONFIG = 0x0cb;

    public static final int ACTION_USE_PREVIEW = 0x12d;
    public static final int ACTION_USE_PREVIEW_AUTO_UPDATE = 0x12e;

    public static final int ACTION_MOVIEDIARY_SETTING = 0x191;
}
