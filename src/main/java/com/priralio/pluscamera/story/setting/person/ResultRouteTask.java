/*
 * Runs the step that follows loading persons on the settings screen. It removes the loading view,
 * then either shows the loaded list or switches to the person search screen and closes this one.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Intent;

class ResultRouteTask implements Runnable {
    final SettingPersonActivity.LoadPersonsTask task;

    ResultRouteTask(SettingPersonActivity.LoadPersonsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.removeLoadingView();
        // A null or empty list sends the user to the search screen, because there is nobody to
        // show.
        if (task.activity.persons != null && !task.activity.persons.isEmpty()) {
            task.activity.listView.setAdapter(task.activity.adapter);
            task.activity.adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(task.activity,
                    SettingPersonSearchActivity.class);
            // finish follows the new activity, so back navigation does not return to an empty
            // list.
            task.activity.startWithTransition(intent);
            task.activity.finish();
        }
    }
}
