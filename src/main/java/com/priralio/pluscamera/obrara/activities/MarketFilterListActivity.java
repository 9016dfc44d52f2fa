/*
 * Lists market filters fetched through FilterMarketApi in a FilterMarketAdapter while a blocking
 * spinner shows. Each downloaded filter is added to FilterManagerWrapper, the manager's whole list
 * is saved through ImageStorage, and the filter is kept for the result. Leaving by back or the
 * title-left button returns the downloaded filters as "extra_filter_list" with RESULT_OK. With
 * none downloaded, it returns RESULT_CANCELED.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.obrara.imageframework.network.RequestCallback;
import com.obrara.imageframework.network.api.FilterListParser;
import com.obrara.imageframework.network.api.FilterMarketApi;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.adapter.FilterMarketAdapter;
import com.priralio.pluscamera.obrara.storage.ImageStorage;

import java.util.ArrayList;

public class MarketFilterListActivity extends KiwiBaseActivity
{

	private ViewGroup backgroundView;
	private ListView listView;
	FilterMarketAdapter adapter;

	/**
	 * Filters downloaded while this screen was open, in download order; a non-empty list makes the
	 * result RESULT_OK.
	 */
	private ArrayList<FilterData> downloadedFilters = new ArrayList<FilterData>();
	FilterListParser listParser;

	private RequestCallback downloadListener;

	private FilterMarketAdapter.OnFilterClickListener adapterListener;

	/**
	 * The listeners are built in the constructor, before onCreate, so initViews and loadMarketList
	 * can hand them out.
	 */
	public MarketFilterListActivity()
	{
		downloadListener = new MarketFilterDownloadListener(this);
		adapterListener = new MarketFilterSelectListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews()
	{
		setContentView(R.layout.obrara_activity_marekt_filter_list);

		backgroundView = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundView);

		listView = (ListView) findViewById(R.id.list_view);
		adapter = new FilterMarketAdapter(self, "new");
		adapter.setItemClickListener(adapterListener);

		listView.setAdapter(adapter);

		loadMarketList();
	}

	@Override
	public void onBackPressed()
	{
		finishWithResult();
	}

	public void onBtnClick(View v)
	{
		// Only the title-left button ends the screen; other ids are ignored.
		if (R.id.btn_title_left == v.getId())
		{
			finishWithResult();
		}
	}

	private void finishWithResult()
	{
		if (downloadedFilters != null && downloadedFilters.size() > 0)
		{
			Intent intent = new Intent();
			intent.putExtra("extra_filter_list", downloadedFilters);
			setResult(RESULT_OK, intent);
		}
		else
			setResult(RESULT_CANCELED);

		finishWithTransition();
	}

	private void loadMarketList()
	{
		listParser = new FilterListParser();
		// The response goes to downloadListener, and the blocking spinner goes up right after the
		// request is issued.
		FilterMarketApi.requestFilterList(downloadListener, listParser, "download", 20, 0, true);

		showLoading();
	}

	@SuppressWarnings("unused")
	void onFilterDownloaded(FilterData filterData)
	{
		if (filterData != null)
		{
			FilterManagerWrapper.getInstance(getApplicationContext()).addFilterData(filterData);

			ImageStorage.saveFilters(FilterManagerWrapper.getInstance(getApplicationContext()).getFilterData());

			Toast.makeText(getApplicationContext(), getString(R.string.filter_market_download_complete), Toast.LENGTH_SHORT).show();

			FilterMarketApi.reportDownload(null, filterData.mServerId, false);

			if (adapter != null)
				adapter.notifyDataSetChanged();

			downloadedFilters.add(filterData);
		}
		else
		{
			Toast.makeText(getApplicationContext(), getString(R.string.filter_market_download_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
