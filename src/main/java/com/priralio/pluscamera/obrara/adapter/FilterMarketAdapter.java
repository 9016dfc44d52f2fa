/*
 * Backs a list of downloadable market filters, one row per FilterData. Callers append batches with
 * addFilters. getView fills a recycled row, asks the LoadMoreListener for the next batch when the
 * last row of the "new" sort is bound, and shows an installed or a download button according to
 * FilterManagerWrapper. Download taps go to FilterMarketClickListener, which maps the button back
 * to its row through the holder's position and hands that filter to the OnFilterClickListener.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.AppConstants;
import com.priralio.pluscamera.obrara.views.ImageDownloadView;

import java.util.ArrayList;

public class FilterMarketAdapter extends BaseAdapter {
	
	private static final String TAG = FilterMarketAdapter.class.getSimpleName();
	/**
	 * When true, the next addFilters drops the current rows before appending, so a fresh result
	 * replaces the list instead of extending it.
	 */
	private boolean resetPending = false;
	
	/**
	 * Package-visible so FilterMarketClickListener can look up the tapped row's filter.
	 */
	ArrayList<FilterData> filters = new ArrayList<FilterData>();
	private boolean loadingMore;
	private LayoutInflater inflater;
	View.OnClickListener downloadClickListener;
	private String sortType; 
	private Context context;
	
	public static interface OnFilterClickListener {
		public void onFilterClick(FilterData filter);
	}
	OnFilterClickListener itemClickListener;

	public static interface LoadMoreListener {
		public void onLoadMore();
	}
	private LoadMoreListener loadMoreListener;
	
	public FilterMarketAdapter(Context context, String sortType) {
		downloadClickListener = new FilterMarketClickListener(this);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sortType = sortType;
		this.context = context;
	}
	
	public void addFilters(ArrayList<FilterData> filters) {
		if(resetPending) {
			this.filters.clear();
			resetPending = false;
		}
		// A null batch still refreshes the list, which applies a pending reset with no new rows.
		if (filters != null) this.filters.addAll(filters);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return filters.get(position).mServerId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		MarketViewHolder viewHolder;
		View view = convertView;

		if (convertView == null) {
			view = inflater.inflate(R.layout.obrara_filter_market_list_item, parent, false);
			viewHolder = new MarketViewHolder();
			viewHolder.mainBg = (ViewGroup) view.findViewById(R.id.MainBg);
			viewHolder.nameView = (TextView) view.findViewById(R.id.FilterName);
			viewHolder.producerView = (TextView) view.findViewById(R.id.Producer);
			viewHolder.bookmarkCountView = (TextView) view.findViewById(R.id.BookmarkCount);
			viewHolder.spinner = view.findViewById(R.id.Spinner);
			viewHolder.installedButton = (Button) view.findViewById(R.id.InstalledButton);
			viewHolder.downloadButton = (Button) view.findViewById(R.id.DownloadButton);
			// One listener serves every row; the button's tag is the holder, whose position is
			// rewritten on each bind so a recycled row reports its current position.
			viewHolder.downloadButton.setOnClickListener(downloadClickListener);
			viewHolder.downloadButton.setTag(viewHolder);
			viewHolder.thumbImage = (ImageDownloadView) view.findViewById(R.id.ThumbImage);
			
			view.setTag(viewHolder);
		}
		else {
			viewHolder = (MarketViewHolder) view.getTag();
		}
		
		/* set paging listener */
		if (sortType.equals("new") && position == filters.size()-1 && filters.size() != 0 && loadMoreListener != null && !loadingMore) {
			loadMoreListener.onLoadMore();
		}
		
		/* get data */
		FilterData filter = filters.get(position);
		
		viewHolder.mainBg.setVisibility(View.VISIBLE);
		viewHolder.spinner.setVisibility(View.GONE);
		viewHolder.nameView.setText(filter.mTitle);
		viewHolder.producerView.setText(filter.mSignature);
		viewHolder.bookmarkCountView.setText(String.valueOf(filter.mDownloadCount));
		// Clearing first keeps a recycled row from showing the previous filter's picture.
		viewHolder.thumbImage.setImageBitmap(null);
		viewHolder.thumbImage.setImageUrl(filter.mServerId, filter.mFilterImageURL, AppConstants.THUMBNAIL_IMAGE_TYPE);
		
		/* set install or download button visibility */
		if (FilterManagerWrapper.getInstance(context.getApplicationContext()).isDownloadFilter(filter.mServerId)) {
			viewHolder.installedButton.setVisibility(View.VISIBLE);
			viewHolder.downloadButton.setVisibility(View.GONE);
		} else {
			viewHolder.installedButton.setVisibility(View.GONE);
			viewHolder.downloadButton.setVisibility(View.VISIBLE);
		}
		
		// Read back by FilterMarketClickListener to find this row's filter.
		viewHolder.position = position;
				
		return view;
	}

	static class MarketViewHolder {
		ViewGroup mainBg;
		TextView nameView;
		TextView bookmarkCountView;
		TextView producerView;
		Button downloadButton;
		Button installedButton;
		View spinner;
		ImageDownloadView thumbImage;
		int position;

		private MarketViewHolder() {}
	}

	public void setItemClickListener(OnFilterClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

}
