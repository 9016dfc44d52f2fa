/*
 * Handles the notice-list API reply for NoticeListActivity. Once the activity is confirmed alive,
 * it closes the loading dialog. It then either installs a NoticeListAdapter over the returned
 * notices or shows a message for an empty list, a server-side failure, or a missing or errored
 * response.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.os.Build;
import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.NoticeListResponse;

import java.util.ArrayList;

class NoticeListLoadListener implements ApiRequest.CompleteListener {
	
	final NoticeListActivity activity;
	
	
	NoticeListLoadListener(NoticeListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void OnCompleted(ApiResponse response) {

		// Skips all UI work when the activity is finishing or destroyed; isDestroyed exists only
		// from API 17, hence the version check.
		if (activity.isFinishing()
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
			return;
		}

		activity.dismissDialog(activity.loadingDialog);

		// Only a response with error type 0 is cast, so other replies never reach the
		// NoticeListResponse fields.
		if (response != null && response.getErrorType() == 0) {
			NoticeListResponse noticeListResponse = (NoticeListResponse) response;

			if (noticeListResponse.isSuccess()) {

				ArrayList<NoticeItem> items = noticeListResponse.getNotices();
				
				if (items == null || items.size() == 0) {
					activity.showMessage("공지사항이 없습니다");
					
				} else {
					NoticeListAdapter noticeListAdapter = new NoticeListAdapter(activity, items);
					activity.listView.setAdapter(noticeListAdapter);
				}
				
			
			} else {
				// The server's message is preferred; an empty one falls back to the generic
				// network message.
				String errorMessage = noticeListResponse.msg;
				if(!TextUtils.isEmpty(errorMessage)){
					activity.showMessage(errorMessage);
				} else {		
					activity.showMessage(activity.getString(R.string.str_network_instability));
				}
			}
			
		} else {
			activity.showMessage(activity.getString(R.string.str_network_instability));
		}
	}

}
