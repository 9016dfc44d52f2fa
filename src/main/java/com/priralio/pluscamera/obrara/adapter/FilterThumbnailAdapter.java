/*
 * Shows a strip of filter thumbnails and tracks one selected filter by server ID, not by position,
 * so the highlight follows the filter when reloadFilters changes positions. reloadFilters fills
 * the list from FilterManagerWrapper. getView outlines the selected item and picks the icon: a
 * bundled drawable when one exists and no placeholder is set, otherwise the placeholder (or a
 * fallback bitmap) run through the filter, with results cached through ThumbnailProcessListener.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.obrara.imageframework.util.BitmapCache;
import com.obrara.imageframework.util.BitmapLoader;
import com.priralio.pluscamera.R;

import java.util.ArrayList;

public class FilterThumbnailAdapter extends BaseAdapter {
	
	private ArrayList<FilterData> filters = new ArrayList<FilterData>();
	/**
	 * Server ID of the selected filter; 1 is used at start and when selectFilter gets null.
	 */
	private long selectedId = 1;
	private Bitmap placeholderBitmap;
	private Bitmap fallbackPlaceholderBitmap;
	private boolean portrait = true;
	private boolean showHiddenFilter = false;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Package-visible so ThumbnailProcessListener can store finished thumbnails, keyed by filter
	 * server ID; emptied when the adapter is built.
	 */
	BitmapCache imageCache = BitmapCache.getInstance();
	
	public FilterThumbnailAdapter(Context context, boolean portrait) {
		this.portrait = portrait;
		this.context = context;
		imageCache.clear();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setPlaceholderBitmap(Bitmap bitmap) {
		placeholderBitmap = bitmap;
		// Cached thumbnails were made from the previous source, so they are dropped and every row
		// is rebuilt.
		imageCache.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Takes effect on the next reloadFilters call.
	 */
	public void setShowHiddenFilter(boolean show) {
		showHiddenFilter = show;
	}
	
	public void reloadFilters() {
		filters.clear();
		for (FilterData filterData: FilterManagerWrapper.getInstance(context.getApplicationContext()).getFilterData()) {
			// filter 201 is listed only when hidden filters are shown
			if(!showHiddenFilter && filterData.mServerId == 201) {
				continue;
			}
			filters.add(filterData);
		}
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position) {
		selectedId = getItemId(position);				
		notifyDataSetChanged();
	}
	
	/**
	 * A null or unlisted filter selects position 0; if server IDs repeat, the last match in the
	 * loop wins.
	 */
	public void selectFilter(FilterData filterData) {		
		long currentId = filterData != null ? filterData.mServerId : 1;
		int selectPosition = 0;
		for (FilterData f : filters) {
			 if (f.mServerId == currentId)
			 	selectPosition = filters.indexOf(f); 
		}
		setSelectedPosition(selectPosition);
	}
	
	public int getSelectedPosition() {
		FilterData selectedFilter = null;
		for (FilterData f : filters) {
			if (f.mServerId == selectedId) {
				selectedFilter = f;
			}
		}
		// Returns -1 when the selected ID is not in the current list, e.g. after a reload hid that
		// filter.
		return selectedFilter == null ? -1 : filters.indexOf(selectedFilter);
	}
		
	@Override
	public int getCount() {
		return filters != null ? filters.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getFilter(position);
	}

	public FilterData getFilter(int position) {
		return filters != null ? filters.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return filters.get(position).mServerId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThumbnailViewHolder viewHolder;
		View view = convertView;
		
		if (convertView == null) {
			if (portrait) {
				view = inflater.inflate(R.layout.obrara_filter_thumbnail_list_item, parent, false);
			} else {
				view = inflater.inflate(R.layout.obrara_filter_thumbnail_list_item_landscape, parent, false);
			}
			viewHolder = new ThumbnailViewHolder();
			viewHolder.labelView = (TextView) view.findViewById(R.id.FilterName);
			viewHolder.iconView = (ImageView) view.findViewById(R.id.ListIcon);
			viewHolder.coverView = view.findViewById(R.id.cover);
			
			view.setTag(viewHolder);			

		} else {
			viewHolder = (ThumbnailViewHolder) view.getTag();
		}		
		
		// show Selected View
		FilterData filter = filters.get(position);
		if (filter.mServerId == selectedId) {
			viewHolder.coverView.setBackgroundResource(R.drawable.obrara_shape_rect_filter_thumbnail_sel);
		} else {
			viewHolder.coverView.setBackgroundResource(R.drawable.obrara_shape_rect_filter_thumbnail_nor);
		}

		viewHolder.labelView.setText(filter.mTitle);
		viewHolder.labelView.setTag(Integer.valueOf(position));
		viewHolder.iconView.setImageBitmap(null);
		viewHolder.iconView.setTag(filter);
		int filterId = BitmapLoader.getDrawableId(context, "img_filter_thumb_" + String.valueOf(filter.mServerId));
		// A set placeholder forces filtered rendering for every item; without one, only items with
		// no bundled drawable (ID 0) are rendered, using the drawable named for server ID 1 as
		// their source.
		if(placeholderBitmap != null || filterId == 0) {
			Bitmap sourceBitmap = placeholderBitmap;
			if (sourceBitmap == null) {
				if (fallbackPlaceholderBitmap == null) {
					// Decoded once and reused for later rows.
					fallbackPlaceholderBitmap = BitmapFactory.decodeResource(context.getResources(), BitmapLoader.getDrawableId(context, "img_filter_thumb_1"));
				}
				sourceBitmap = fallbackPlaceholderBitmap;
			}
			
			Bitmap processedBitmap = imageCache.get(Integer.valueOf(filter.mServerId));
			if(processedBitmap != null) {
				viewHolder.iconView.setImageBitmap(processedBitmap);
			} else {
				// The result comes back through ThumbnailProcessListener with the icon view, whose
				// tag was set above, so it can check the view still shows this filter after
				// recycling.
				FilterManagerWrapper.getInstance(context.getApplicationContext()).applyFilterImage(sourceBitmap, filter.mServerId, new ThumbnailProcessListener(this), viewHolder.iconView);
			}
		} else {
			
			viewHolder.iconView.setImageResource(filterId);
		}
		
		return view;
	}
	
	private static class ThumbnailViewHolder {
		TextView labelView;
		ImageView iconView;
		View coverView;
	}

}
