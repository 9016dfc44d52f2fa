/*
 * Feeds a list of filter thumbnails. reloadFilters copies filter data from FilterManagerWrapper
 * into the adapter's list, and getView draws each row with the filter title, a selected or normal
 * frame and a thumbnail image. The selection is held as a server id in selectedId rather than a
 * row index, so it carries across reloads. selectFilter and setSelectedPosition turn a filter or a
 * row into that id, and findSelectedPosition turns it back into a row. A thumbnail is either a
 * bundled drawable or the filter run over previewBitmap; in the second case
 * ThumbnailFilterListener stores the result in imageCache and fills the matching ImageView.
 */
package com.priralio.pluscamera.story.edit.filter;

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
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.imageframework.util.FilterThumbnailCache;
import com.priralio.pluscamera.R;

import java.util.ArrayList;

public class FilterThumbnailAdapter extends BaseAdapter {
	private ArrayList<FilterData> filters = new ArrayList<FilterData>();
	private LayoutInflater inflater;
	private Context context;
	private Bitmap previewBitmap;
	/**
	 * Server id of the selected filter; it starts at 1, the same id that selectFilter uses when
	 * given null.
	 */
	private long selectedId = 1;
	/**
	 * Picks the portrait or landscape row layout in getView; only the constructor sets it.
	 */
	private boolean portrait = true;
	/**
	 * Nothing in this class sets this to true, so reloadFilters always leaves out the filter whose
	 * server id is 201.
	 */
	private boolean showAllFilters = false;
	/**
	 * Shared thumbnail cache; ThumbnailFilterListener writes into it through this package-private
	 * field.
	 */
	FilterThumbnailCache imageCache = FilterThumbnailCache.getInstance();

	public FilterThumbnailAdapter(Context context, boolean portrait) {
		this.portrait = portrait;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setPreviewBitmap(Bitmap previewBitmap) {
		this.previewBitmap = previewBitmap;
		// Thumbnails in imageCache are keyed only by server id. Calling imageCache.clear() here,
		// with every new preview, keeps rows from showing images rendered from an earlier preview.
		imageCache.clear();
		notifyDataSetChanged();
	}

	public void reloadFilters() {
		// Rebuilds the list from scratch, so calling it again does not duplicate entries.
		filters.clear();
		for (FilterData data : FilterManagerWrapper.getInstance(context.getApplicationContext()).getFilterData()) {
			if (showAllFilters || data.mServerId != 201) {
				filters.add(data);
			}
		}

		notifyDataSetChanged();
	}

	public void setSelectedPosition(int pos) {
		// Stores the id of the row at pos, not the index; pos must be a valid index into filters.
		selectedId = getItemId(pos);
		notifyDataSetChanged();
	}

	public void selectFilter(FilterData data) {
		long id;
		// If no filter matches, this stays 0 and the first row is selected, so at least one filter
		// must be loaded. If several filters share the id, the last match wins.
		int selectedIndex = 0;
		if (data == null) {
			id = 1;
		} else {
			id = data.mServerId;
		}

		for (FilterData filter : filters) {
			if (filter.mServerId == id)
				selectedIndex = filters.indexOf(filter);
		}
		setSelectedPosition(selectedIndex);
	}

	public int findSelectedPosition() {
		FilterData item = null;
		for (FilterData filter : filters) {
			if (filter.mServerId == selectedId) {
				item = filter;
			}
		}
		// Gives -1 when the selected id is not in the current list, for example after
		// reloadFilters has dropped it.
		if (item == null)
			return -1;
		return filters.indexOf(item);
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
		// The server id is the row id under which the selection is stored.
		return filters.get(position).mServerId;
	}

	/**
	 * Stored as the row's tag, so a recycled row reuses its child views without calling
	 * findViewById again.
	 */
	private static class ViewHolder {
		TextView name;
		ImageView icon;
		View cover;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			View v;
			if (portrait) {
				v = inflater.inflate(R.layout.obrara_story_filter_thumbnail_list_item, parent, false);
			} else {
				v = inflater.inflate(R.layout.obrara_story_filter_thumbnail_list_item_landscape, parent, false);
			}
			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.FilterName);
			holder.icon = (ImageView) v.findViewById(R.id.ListIcon);
			holder.cover = v.findViewById(R.id.cover);

			v.setTag(holder);
			convertView = v;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FilterData data = filters.get(position);
		if (data.mServerId == selectedId) {
			holder.cover.setBackgroundResource(R.drawable.obrara_shape_rect_filter_thumbnail_sel);
		} else {
			holder.cover.setBackgroundResource(R.drawable.obrara_shape_rect_filter_thumbnail_nor);
		}
		holder.name.setText(data.mTitle);
		holder.name.setTag(position);
		// Clearing the image first keeps a recycled row from showing the previous filter's image
		// while the new one is produced.
		holder.icon.setImageBitmap(null);
		// Records which filter this row now shows; ThumbnailFilterListener checks this before
		// drawing, so a recycled row does not get another filter's image.
		holder.icon.setTag(data);

		// The image resource from BitmapLoader.getResourceId is used directly only while no preview
		// bitmap exists.
		if (previewBitmap == null
				&& BitmapLoader.getResourceId(context,
						"img_filter_thumb_" + String.valueOf(data.mServerId)) != 0) {
			// The bundled drawable named img_filter_thumb_ plus the server id is shown as is. A
			// lookup result of 0 sends the row to the else branch instead.
			holder.icon.setImageResource(BitmapLoader.getResourceId(context,
					"img_filter_thumb_" + String.valueOf(data.mServerId)));
		} else {
			// With no preview and no bundled drawable for this id, the drawable for id 1 is
			// decoded and kept as the preview, so every later row filters that image.
			if (previewBitmap == null)
				previewBitmap = BitmapFactory.decodeResource(context.getResources(),
						BitmapLoader.getResourceId(context, "img_filter_thumb_1"));
			// A cache hit is shown at once. On a miss, the filter is applied to previewBitmap and
			// holder.icon is passed as the tag, so the listener can reach the row.
			Bitmap image = imageCache.getBitmap(Integer.valueOf(data.mServerId));
			ThumbnailFilterListener listener = new ThumbnailFilterListener(this);
			if (image != null) {
				holder.icon.setImageBitmap(image);
			} else
				FilterManagerWrapper.getInstance(context.getApplicationContext()).applyFilterImage(
						previewBitmap, data.mServerId, listener, holder.icon);
		}

		return convertView;
	}

}
