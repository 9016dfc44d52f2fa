package com.priralio.pluscamera.obrara.activities;

import com.obrara.imageframework.network.OnNetworkResultListener;

class MarketFilterDownloadListener
    implements OnNetworkResultListener
{

    MarketFilterDownloadListener(MarketFilterListActivity marketFilterListActivity)
    {
        activity = marketFilterListActivity;
    }

    @Override
    public void onNetworkResult(String status, int value)
    {
        if("NETWORK_S_DOWNLOAD_LIST_REQUSET_COMPLETE".equals(status))
        {
            // Filters go to the adapter before the list parser's list is cleared. Progress hides on
            // success and on failure, and other results are ignored.
            activity.adapter.addFilters(activity.listParser.filterList);
            activity.listParser.filterList.clear();
            activity.removeLoadingView();
        } else
        if("NETWORK_S_DOWNLOAD_LIST_REQUSET_FAIL".equals(status))
            activity.removeLoadingView();
    }

    final MarketFilterListActivity activity;
}
