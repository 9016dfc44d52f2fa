/*
 * Undoes what startJsonGeneration did once the task ends: it shows the five action buttons, hides
 * the progress view and clears jsonInProgress so the back key works again. It writes the
 * activity's package-private fields directly, so it must run on the main thread.
 */
package com.priralio.pluscamera.story.hidden;

import android.view.View;

class JsonFinishedHandler implements HiddenMainActivity.JsonFinishedListener {

    final HiddenMainActivity activity;

    JsonFinishedHandler( HiddenMainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.analyzeImmediateButton.setVisibility( View.VISIBLE );
        activity.analyzeFourAmButton.setVisibility( View.VISIBLE );
        activity.makeJsonButton.setVisibility( View.VISIBLE );
        activity.deleteJsonButton.setVisibility( View.VISIBLE );
        activity.editButton.setVisibility( View.VISIBLE );

        activity.jsonProgressView.setVisibility( View.GONE );

        activity.jsonInProgress = false;
    }

}
