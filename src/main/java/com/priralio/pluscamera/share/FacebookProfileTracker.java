/*
 * Whenever the SDK reports a new current profile, the feed activity refreshes its buttons first
 * and then runs any pending action, the reverse of the order used after a login success.
 */
package com.priralio.pluscamera.share;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class FacebookProfileTracker extends ProfileTracker {

    final FacebookFeedMainActivity activity;

    FacebookProfileTracker(FacebookFeedMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        activity.updateButtons();
        activity.handlePendingAction();
    }

}
