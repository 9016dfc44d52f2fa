/*
 * Reports the outcome of a Facebook share. A cancel is only logged. An error is logged and shown
 * in an alert titled with the error string. A success that carries a post id is shown in an alert
 * naming that id. The activity given at construction supplies the strings and hosts the dialog.
 */
package com.priralio.pluscamera.share;

import android.app.AlertDialog;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.priralio.pluscamera.R;

class FacebookShareCallback implements
FacebookCallback<Sharer.Result> {
	@SuppressWarnings("synthetic-access")
	final FacebookFeedMainActivity activity;
	FacebookShareCallback(FacebookFeedMainActivity activity) {
        this.activity = activity;
    }

@Override
public void onCancel() {
 Log.d("HelloFacebook", "Canceled");
}

@Override
public void onError(FacebookException error) {
 Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
 @SuppressWarnings("synthetic-access")
String title = activity.getString(R.string.error);
 String alertMessage = error.getMessage();
 showAlert(title, alertMessage);
}

@Override
public void onSuccess(Sharer.Result result) {
 Log.d("HelloFacebook", "Success!");
 // A success without a post id is only logged, and no dialog appears.
 if (result.getPostId() != null) {
  @SuppressWarnings("synthetic-access")
String title = activity.getString(R.string.success);
  String id = result.getPostId();
  String alertMessage =
    activity.getString(R.string.successfully_posted_post, id);
  showAlert(title, alertMessage);
 }
}

/**
 * The OK button has no listener, so pressing it just dismisses the dialog.
 */
private void showAlert(String title, String message) {
 new AlertDialog.Builder(activity)
   .setTitle(title)
   .setMessage(message)
   .setPositiveButton(R.string.ok, null)
   .show();
}
}
