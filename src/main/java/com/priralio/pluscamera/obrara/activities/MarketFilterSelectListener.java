package com.priralio.pluscamera.obrara.activities;

import com.obrara.imageframework.filter.FilterData;

/**
 * Hands the tapped filter's data straight to the activity's onFilterClicked.
 */
class MarketFilterSelectListener
    implements com.priralio.pluscamera.obrara.adapter.FilterMarketAdapter.OnFilterClickListener
{

    MarketFilterSelectListener(MarketFilterListActivity marketfilterlistactivity)
    {
        activity = marketfilterlistactivity;
    }

    @Override
    public void onFilterClick(FilterData filterdata)
    {
        activity.onFilterDownloaded(filterdata);
    }

    final MarketFilterListActivity activity;
}
