/*
 * Settings row of the "more" item type. The constructor stores the context and action code, then
 * looks up the row title from string resources by that code. For the version action it also reads
 * the app version and normalizes it for getVersion. position is kept only so callers can read back
 * what they set.
 */
package com.priralio.pluscamera.ui.settings.menu;

import android.content.Context;
import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.UrlUtils;

public class ActionItem extends SettingItem {

    private int action;
    public boolean enabled = false;
    private int position;

    private String version;

    public String subtitle;

    private Context context;

    /**
     * action must be assigned before loadTitle runs, because loadTitle switches on the field
     * rather than on a parameter.
     */
    public ActionItem(Context context, int action) {
        this.context = context;
        this.action = action;
        loadTitle(context);
    }

    /**
     * Codes without a case here, such as ACTION_NOTIFICATION or ACTION_FAQ, leave title unchanged,
     * so it stays null on a fresh item.
     */
    public void loadTitle(Context context) {

        switch (action) {

        case ACTION_MAIN_PAGE:
            title = context.getString(R.string.setting_main_page_popup_textview_title);
            break;

        case ACTION_RESOLUTION:
            title = context.getString(R.string.str_setting_content_resolution);
            break;

        case ACTION_VERSION:
            title = context.getString(R.string.str_setting_title_version);
            // version is filled only for ACTION_VERSION, so getVersion returns null for every
            // other item.
            version = NetworkUtils.getAppVersion();
            // TextUtils.isEmpty is true for both null and "", so normalizeVersionName is called
            // only when there is a value to normalize.
            if (!TextUtils.isEmpty(version)) {
                version = UrlUtils.normalizeVersionName(version);
            }
            break;

        case ACTION_ANNIVERSARY:
            title = context.getString(R.string.setting_anniversary_list_set_date);
            break;

        case ACTION_PERSON:
            title = context.getString(R.string.setting_person_top_title);
            break;

        case ACTION_TERM_OF_SERVICE:
            title = context.getString(R.string.str_user_terms);
            break;

        case ACTION_USERINFO_POLICY:
            title = context.getString(R.string.str_userinfo_policy);
            break;

        case ACTION_OPENSOURCES_GUIDE:
            title = context.getString(R.string.str_opensources_guide);
            break;

        case ACTION_LOGIN_CONFIG:
            title = context.getString(R.string.str_setting_title_login_config);
            break;

        case ACTION_MOVIEDIARY_SETTING:
            title = context.getString(R.string.str_setting_title_movie_making);
            break;

        }
    }


    @Override
    public int getItemType() {
        return ITEM_TYPE_MORE;
    }

    @Override
    public int getActionType() {
        return action;
    }

    public String getVersion() {
        return version;
    }

    public void setPosition(int index) {
        this.position = index;
    }

    public int getPosition() {
        return position;
    }
}
