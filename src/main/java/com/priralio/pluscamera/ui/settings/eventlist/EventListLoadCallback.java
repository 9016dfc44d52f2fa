/*
 * Handles the banner list response for EventListActivity: it ignores responses once the activity
 * is finishing or destroyed, closes the loading dialog, then either installs a new adapter or
 * shows a message whose dismissal finishes the activity.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import android.os.Build;
import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.a.response.BannerListResponse;

import java.util.ArrayList;

class EventListLoadCallback implements ApiRequest.CompleteListener {

    final EventListActivity activity;

    EventListLoadCallback(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnCompleted(ApiResponse response) {

        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        activity.dismissDialog(activity.loadingDialog);

        // A null response or any nonzero error type is shown as a network instability message.
        if(response==null ||
           response.getErrorType()!=0) {
            activity.showMessage(activity.getString(R.string.str_network_instability));
            return;
        }

        BannerListResponse bannerListResp = (BannerListResponse)response;
        if(bannerListResp.isSuccess()) {

            ArrayList<EventItem> bannerItems = bannerListResp.getBanners();
            // A null or empty list shows a fixed no-events text instead of an empty list.
            if(bannerItems==null || bannerItems.size()==0) {
                activity.showMessage("진행중인 이벤트가 없습니다.");
                return;
            }

            activity.adapter = new EventListAdapter(activity, bannerItems);
            activity.eventListView.setAdapter(activity.adapter);

        } else {
            // The server-supplied text is preferred; an empty one falls back to the instability
            // string.
            String msg = bannerListResp.msg;
            if(!TextUtils.isEmpty(msg)) {
                activity.showMessage(msg);
            } else {
                activity.showMessage(activity.getString(R.string.str_network_instability));
            }
        }
    }
}
