/*
 * Passes each filter tapped in the market adapter to the activity's onFilterDownloaded, so a click
 * is handled by that method; the FilterData goes through unchanged.
 */
package com.priralio.pluscamera.obrara.activities;

import com.obrara.imageframework.filter.FilterData;

class MarketFilterSelectListener
    implements com.priralio.pluscamera.obrara.adapter.FilterMarketAdapter.OnFilterClickListener
{

    MarketFilterSelectListener(MarketFilterListActivity marketFilterListActivity)
    {
        activity = marketFilterListActivity;
    }

    @Override
    public void onFilterClick(FilterData filterData)
    {
        activity.onFilterDownloaded(filterData);
    }

    final MarketFilterListActivity activity;
}
