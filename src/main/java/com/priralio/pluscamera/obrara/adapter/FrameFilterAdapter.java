/*
 * Shows frame filters as thumbnails, each made by drawing the frame onto a copy of one preview
 * bitmap, and tracks one selected frame by server ID. reloadFilters takes the frame list from
 * FilterManagerWrapper, setPreviewBitmap supplies the source image, and getView outlines the
 * selected item and renders its thumbnail on every bind.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.obrara.imageframework.filter.FrameFilterUtils;
import com.priralio.pluscamera.R;

import java.util.ArrayList;

public class FrameFilterAdapter extends BaseAdapter {
	
	private ArrayList<FilterData> filters = new ArrayList<FilterData>();
	/**
	 * Server ID of the selected frame, 1 at start; getSelectedPosition returns -1 when no listed
	 * frame has it.
	 */
	private long selectedId = 1;
	private Bitmap previewBitmap;
	private Context context;
	private LayoutInflater inflater;
	
	public FrameFilterAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setPreviewBitmap(Bitmap bitmap) {
		previewBitmap = bitmap;
		// Every row is rebuilt so each thumbnail is redrawn from the new bitmap.
		notifyDataSetChanged();
	}
	
	public void reloadFilters() {
		filters.clear();
		filters.addAll(FilterManagerWrapper.getInstance(context.getApplicationContext()).getFrameFilterdataList());
		notifyDataSetChanged();
	}
	
	/**
	 * position must be in range, since getItemId reads the list directly and throws
	 * IndexOutOfBoundsException otherwise.
	 */
	public void setSelectedPosition(int position) {
		selectedId = getItemId(position);				
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition() {
		FilterData selectedFilter = null;
		for (FilterData f : filters) {
			if (f.mServerId == selectedId) {
				selectedFilter = f;
			}
		}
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
		FrameViewHolder viewHolder;
		View view = convertView;
		
		if (convertView == null) {			
			view = inflater.inflate(R.layout.obrara_frame_thumbnail_list_item, parent, false);
			viewHolder = new FrameViewHolder();
			viewHolder.labelView = (TextView) view.findViewById(R.id.FilterName);
			viewHolder.iconView = (ImageView) view.findViewById(R.id.ListIcon);
			viewHolder.coverView = view.findViewById(R.id.cover);
			
			view.setTag(viewHolder);			

		} else {
			viewHolder = (FrameViewHolder) view.getTag();
		}		
		
		// show Selected View
		FilterData filter = filters.get(position);
		// Compared by ID, so the highlight stays on the same frame after reloadFilters changes
		// positions.
		if (filter.mServerId == selectedId) {
			viewHolder.coverView.setBackgroundResource(R.drawable.obrara_shape_rect_filter_thumbnail_sel);
		} else {
			viewHolder.coverView.setBackgroundResource(R.drawable.obrara_shape_rect_filter_thumbnail_nor);
		}

		viewHolder.labelView.setText(filter.mTitle);
		viewHolder.labelView.setTag(Integer.valueOf(position));
		viewHolder.iconView.setImageBitmap(null);
		// Without a preview bitmap the icon stays empty.
		if (previewBitmap != null && filter != null) {
			// A mutable ARGB_8888 copy lets applyFrame draw without altering the preview that
			// other rows reuse; a new copy is made on each bind, recycled rows included.
			Bitmap bitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
			FrameFilterUtils.applyFrame(context, bitmap, filter);
			viewHolder.iconView.setImageBitmap(bitmap);
		}
				
		return view;
	}

	private static class FrameViewHolder {
		TextView labelView;
		ImageView iconView;
		View coverView;
	}	
	
}
