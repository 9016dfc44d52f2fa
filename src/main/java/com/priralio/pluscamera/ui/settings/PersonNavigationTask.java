/*
 * Picks the person settings screen once loading is done: a non-empty person list on the activity
 * leads to the person list screen, and otherwise the person search screen opens; the activity's
 * loading dialog is shown after the launch.
 */
package com.priralio.pluscamera.ui.settings;

import android.content.Intent;

import com.priralio.pluscamera.story.setting.person.SettingPersonActivity;
import com.priralio.pluscamera.story.setting.person.SettingPersonSearchActivity;

class PersonNavigationTask implements Runnable {

    final SettingListActivity.LoadPersonsTask host;

    PersonNavigationTask(SettingListActivity.LoadPersonsTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        Intent intent = null;

        // A null list counts as empty and leads to search.
        if ((host.activity.personList != null) && (!host.activity.personList.isEmpty())) {
            intent = new Intent(host.activity, SettingPersonActivity.class);
        } else {
            intent = new Intent(host.activity, SettingPersonSearchActivity.class);
        }

        host.activity.startActivity(intent);
        host.activity.showCycleLoadingDialog();
    }
    
}
