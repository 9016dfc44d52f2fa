/*
 * Hands analysis progress broadcasts to the search screen. The two count extras of each intent are
 * passed to the activity's updateProgress, which redraws the progress text and bar.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AnalysisProgressReceiver extends BroadcastReceiver {
    final SettingPersonSearchActivity activity;

    AnalysisProgressReceiver(SettingPersonSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both counts read as 0 when the broadcast lacks the extra.
        int count = intent.getIntExtra("AnalysisCount", 0);
        int totalCount = intent.getIntExtra("AnalysisTotalCount", 0);

        activity.updateProgress(count, totalCount);
    }
}
