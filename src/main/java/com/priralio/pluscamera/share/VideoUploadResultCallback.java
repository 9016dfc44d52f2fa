/*
 * Finishes a video upload made through the Graph API for FacebookFeedMainActivity. If the response
 * has no error, it sets RESULT_OK with result "success" and posts a completion notification whose
 * intent reopens the activity to move to the uploaded video. Otherwise, or if the body has no id,
 * it posts a failure notification. Every path logs out of Facebook and finishes the activity.
 */
package com.priralio.pluscamera.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.priralio.pluscamera.R;

import org.json.JSONException;
import org.json.JSONObject;

class VideoUploadResultCallback implements GraphRequest.Callback {

	final FacebookFeedMainActivity activity;

	VideoUploadResultCallback(FacebookFeedMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(GraphResponse response) {
		Log.d("request", response.toString());
		// The response counts as a success only when response.getError() returns null.
		if (response.getError() == null) {
			Log.d("request", "Success. RawResponse(" + response.getRawResponse() + ")");
			activity.getIntent().putExtra("result", "success");
			activity.setResult(Activity.RESULT_OK, activity.getIntent());
			JSONObject jsonData = response.getJSONObject();
			try {
				// Only id is read; a missing key throws JSONException, which falls through to the
				// failure notification.
				String id = jsonData.getString("id");

				Intent intent = new Intent(activity, FacebookFeedMainActivity.class);
				intent.putExtra("fb_req_type", "fb_req_move_to_post");
				intent.putExtra("fb_req_extra_path", "empty");
				intent.putExtra("fb_req_extra_message", "video");
				intent.putExtra("fb_req_extra_page_id", activity.pageId);
				// The post id is left empty and the video's id goes under fb_req_extra_id, where
				// the image flow sends both a post id and a photo id.
				intent.putExtra("fb_req_extra_post_id", "");
				intent.putExtra("fb_req_extra_id", id);
				intent.putExtra("fb_req_extra_notification_id", activity.defaultNotificationId);
				// NEW_TASK lets the notification start the activity from outside a task, and
				// CLEAR_TOP clears activities above an existing instance of it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.showUploadNotification(activity.defaultNotificationId, activity.getString(R.string.msg_uploading_complete_noti),
						activity.getString(R.string.msg_uploading_complete_noti), "", intent, false, true, true);

				LoginManager.getInstance().logOut();
				activity.finish();
				// Returning here keeps the failure notification below from also being posted.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.d("request", "ErrorCode(" + response.getError().getErrorCode() + ")ErrorMsg(" + response.getError().getErrorMessage() + ")");
		}
		// The failure notification carries an empty Intent with no target component.
		activity.showUploadNotification(activity.defaultNotificationId, activity.getString(R.string.msg_uploading_fail_noti), activity.getString(R.string.msg_uploading_fail_noti), "", new Intent(), false, true, true);

		LoginManager.getInstance().logOut();
		activity.finish();
	}

}
