/*
 * Dispatches taps on settings list rows by each row's action type. Every supported action either
 * starts another settings activity, opens a web page through the activity or shows one of the
 * activity's dialogs, and most send an analytics click event first. Rows whose item type is not 3
 * and action types not listed do nothing.
 */
package com.priralio.pluscamera.ui.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.settings.menu.ActionItem;
import com.priralio.pluscamera.ui.settings.noticelist.NoticeListWebViewActivity;

import java.util.Locale;

class SettingListItemClickListener implements AdapterView.OnItemClickListener {

    final SettingListActivity activity;

    SettingListItemClickListener(SettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // only action items (type 3) react to clicks
        if (activity.items.get(position).getItemType() != 3) {
            return;
        }

        Intent intent;

        // The tapped position indexes activity.items directly, so the adapter must show that same
        // list in the same order.
        switch (activity.items.get(position).getActionType()) {
            case 102:
                AppMain.sendClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_alert));
                intent = new Intent(activity.context, NoticeListWebViewActivity.class);
                activity.startActivity(intent);
                break;

            case 106:
                // The version row must be an ActionItem; its enabled flag and subtitle carry the
                // update state.
                ActionItem i = (ActionItem) activity.items.get(position);
                if (i != null) {
                    intent = new Intent(activity.context, SettingVersionActivity.class);
                    // These extras feed SettingVersionActivity, which reads the first one as
                    // whether the check failed: after a failed check VersionCheckCallback leaves
                    // initialized true, so the version screen shows the check-failed text whatever
                    // enabled says.
                    intent.putExtra("intent_extra_update_check_result", activity.initialized);
                    intent.putExtra("intent_extra_need_update", i.enabled);
                    intent.putExtra("intent_extra_update_version", i.subtitle);
                    activity.startActivity(intent);
                }

                break;
            case 103:
                AppMain.sendClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_guide));
                // Only a Korean device language gets the Korean guide; every other language opens
                // the English one.
                if (Locale.getDefault().getLanguage().equals("ko")) {
                    activity.openWebPage(activity.getString(R.string.str_menu_information), "http://www.contentbox.example/front/upload/nScreen/mobile/app_guide/senscam/guide.htm");
                } else {
                    activity.openWebPage(activity.getString(R.string.str_menu_information), "http://www.contentbox.example/front/upload/nScreen/mobile/app_guide/senscam/guide_en.htm");
                }
                break;
            case 112:
                intent = new Intent(activity.context, SettingOpenSourceGuideActivity.class);
                activity.startActivity(intent);
                break;
            case 107:
                activity.showResolutionDialog();
                break;
            case 101:
                AppMain.sendClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_defaulthome));
                activity.showMainPageDialog();
                break;
            case 110:
                AppMain.sendClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_alert));
                // The terms and privacy rows open their pages through the activity's openWebPage,
                // titled by a string resource.
                activity.openWebPage(activity.getString(R.string.str_user_terms), "http://api.contentbox.example/appServiceProvision.im?cmd=provisionForm");
                break;
            case 111:
                AppMain.sendClickEvent(activity, activity.getString(R.string.screens_code_setting), activity.getString(R.string.events_code_setting_alert));
                activity.openWebPage(activity.getString(R.string.str_userinfo_policy), "http://api.contentbox.example/appServiceProvision.im?cmd=consentMobileForm");
                break;
            default:
                break;
        }
    }
}
