/*
 * Reacts to the Facebook login result for FacebookFeedMainActivity. Success runs the pending
 * action and then refreshes the buttons, cancel refreshes and closes the activity, and an error
 * closes it after storing the exception message in the "result" extra.
 */
package com.priralio.pluscamera.share;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final FacebookFeedMainActivity activity;

    FacebookLoginCallback(FacebookFeedMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        activity.handlePendingAction();
        activity.updateButtons();
    }

    @Override
    public void onCancel() {
        activity.updateButtons();
        activity.finish();
    }

    @Override
    public void onError(FacebookException exception) {
        activity.updateButtons();
        // The error is still returned with RESULT_OK, so the caller has to read the "result" extra
        // to tell it apart from success.
        activity.getIntent().putExtra("result", exception.getMessage());
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

}
