/*
 * After a successful render, opens EditStoryTextActivity with activity.imageDataList under request
 * code 1007. When rendering fails, it shows a short toast instead.
 */
package com.priralio.pluscamera.story.edit;

import android.content.Intent;
import android.widget.Toast;

class TextLaunchCallback implements EditStoryCollageActivity.OnRenderListener {
	final EditStoryCollageActivity activity;

	TextLaunchCallback(EditStoryCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRendered(boolean succeed) {
		if(succeed) {
			Intent i = new Intent(activity, EditStoryTextActivity.class);
			i.putExtra("editImageData", activity.imageDataList);
            activity.startForResultWithTransition(i, 1007);
		} else {
			Toast.makeText(activity.self, "콜라주 이미지 저장에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		}
	}
}
