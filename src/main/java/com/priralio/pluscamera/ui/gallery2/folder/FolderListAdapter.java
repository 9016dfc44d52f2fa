/*
 * Turns MediaDataManager's folder groups into list rows: getView reads each group head for the
 * thumbnail and folder name, and sums the group's section rows for the count. Thumbnails load
 * through the adapter's own ImageLoader, which posts to a Handler made with the adapter, so the
 * adapter has to be built on a thread with a Looper. releaseRows frees that loader, and the
 * selection flag redraws every row when it changes.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.GalleryItem;
import com.priralio.pluscamera.ui.gallery2.MediaDataManager;
import com.priralio.pluscamera.ui.gallery2.MediaItem;
import com.priralio.pluscamera.ui.gallery2.RowItemView;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 폴더 목록: one row per folder group with the folder's first thumbnail, its name and item count.
 * In selection mode each row also has a checkbox that selects the whole folder.
 */
public class FolderListAdapter extends BaseAdapter {
	private final Context context;
	private final MediaDataManager folderData;
	private final ImageLoader thumbnailCache;
	/**
	 * Created with no Looper argument, so it binds to the constructing thread's Looper and
	 * thumbnail results arrive on that thread.
	 */
	private final Handler handler = new Handler();
	private boolean selectionMode = false;
	private View.OnClickListener clickListener;
	private FolderClickListener itemClickListener;

	public FolderListAdapter(Context context, MediaDataManager mdm) {
		this.context = context;
		this.folderData = mdm;
		this.thumbnailCache = new ImageLoader(context);
	}

	/**
	 * Receives taps on a folder's thumbnail; the tapped RowItemView carries the folder position.
	 */
	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Receives taps on a folder's checkbox.
	 */
	public void setItemClickListener(FolderClickListener listener) {
		itemClickListener = listener;
	}

	public void setSelectionMode(boolean mode) {
		// Notifies only on a real change, so repeated calls with the same value do not rebind the
		// rows.
		if (selectionMode != mode) {
			selectionMode = mode;
			notifyDataSetChanged();
		}
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public void releaseRows() {
		thumbnailCache.release();
	}

	@Override
	public int getCount() {
		return folderData.getGroupCount();
	}

	@Override
	public Object getItem(int position) {
		return folderData.getGroupHead(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it does not follow a folder when the groups change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; their child views are looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.folder_list_item, parent, false);
		}
		RowItemView itemView = (RowItemView) convertView.findViewById(R.id.folderItemThumbnail);
		TextView nameText = (TextView) convertView.findViewById(R.id.folderItemName);
		TextView countText = (TextView) convertView.findViewById(R.id.folderItemCount);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.folderItemCheck);

		MediaItem head = folderData.getGroupHead(position);
		// A missing head or one without rows returns the view as it is, without binding new
		// content.
		if (head == null || head.rows == null || head.rows.length == 0) {
			return convertView;
		}
		// The group's first item stands for the whole folder in the thumbnail.
		GalleryItem first = head.rows[0];
		// The position stored on the thumbnail view tells the click listener which folder was
		// tapped.
		itemView.setPosition(position);
		itemView.setItem(first);
		itemView.setOnClickListener(clickListener);
		itemView.updateCheckBox(false, true, false);
		// The frame follows head.isChecked, while the checkbox below follows head.selected.
		itemView.setClickViewBackground(head.isChecked);
		thumbnailCache.load(first.id, first.path, first.isVideo, first.invalid, first.orientation, first.mimeType,
				itemView.getThumbnail(), handler);

		// The group head carries the folder path in mimeType.
		nameText.setText(head.mimeType != null ? new File(head.mimeType).getName() : "");
		// Example: sections of 3 and 2 rows give 5; no sections gives 0.
		int count = 0;
		List<MediaItem> sections = folderData.getSections(position);
		if (sections != null) {
			for (MediaItem section : sections) {
				count += section.rows.length;
			}
		}
		countText.setText(String.valueOf(count));

		// GONE rather than INVISIBLE, so outside selection mode the checkbox takes no room in the
		// row.
		checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
		checkBox.setChecked(head.selected);
		// A new delegate is made on every bind, so it always carries this row's view and position,
		// even on a recycled row.
		checkBox.setOnClickListener(new ClickDelegate(itemClickListener, convertView, position));
		return convertView;
	}
}
