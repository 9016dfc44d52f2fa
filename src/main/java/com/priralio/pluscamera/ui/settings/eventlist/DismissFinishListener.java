/*
 * Ends the event list activity when the message dialog it is attached to closes, so each error or
 * empty-list message leads out of the screen.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {

    final EventListActivity activity;

    DismissFinishListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
