/*
 * Builds the folder screen from a layout holding a folder list and a content list, and connects
 * each list to its adapter and listeners. init inflates the layout and adds a placeholder header
 * and a footer to each list. It then creates both adapters over the shared MediaDataManager and
 * posts an AdapterAttachTask to run 100 ms later. The public methods pass selection mode, data
 * changes and the current folder index on to the adapters, and find item views and screen rects
 * through the content list.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.GalleryRow;
import com.priralio.pluscamera.ui.gallery2.MediaDataManager;
import com.priralio.pluscamera.ui.gallery2.PositionListener;

public class CameraFolderLayoutView extends LinearLayout {

	/**
	 * CLICK_NORMAL and CLICK_LONG give the kind of click, while CLICK_HEADER to
	 * CLICK_HEADER_CHECKBOX give what was clicked. The two sets are separate, so the value 1
	 * appears in both.
	 */
	public static final int CLICK_NORMAL = 0;
	public static final int CLICK_LONG = 1;

	public static final int CLICK_HEADER = 1;
	public static final int CLICK_ITEM = 2;
	public static final int CLICK_HEADER_CHECKBOX = 3;
	MediaDataManager resourceConfig;
	FolderContentAdapter contentAdapter;

	CameraFolderListDataView dataList;
	CameraFolderContentListView contentList;
	FolderListAdapter dataAdapter;

	private LayoutInflater inflater;
	private LinearLayout contentContainer;
	private View listFooter, contentFooter, emptyView;

	SelectionListener selectionListener;
	DragListener dragListener;
	int groupPosition = 0;

	/**
	 * Field initialisers run before any constructor calls init, so these listeners exist when init
	 * passes them to the adapters.
	 */
	FolderClickListener itemClickListener = new FolderItemClickListener(this);

	View.OnClickListener clickListener = new FolderRowClickListener(this);

	GalleryRow.RowItemListener rowListener = new FolderRowListener(this);

	private final CameraFolderContentListView.ScrollListener contentScrollListener = new FolderPullListener(this);

	private final AnimatorListenerAdapter animatorListener = new AdapterNotifyAnimatorListener(this);

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	private void init(Context context) {
		resourceConfig = MediaDataManager.getInstance(context);

		View root = LayoutInflater.from(context).inflate(R.layout.obrara_camera_gallery_folder_layout, this);
		contentContainer = (LinearLayout) root.findViewById(R.id.layoutFolderContentListView);
		dataList = (CameraFolderListDataView) root.findViewById(R.id.lvFolderProtagonistListView);
		contentList = (CameraFolderContentListView) root.findViewById(R.id.lvFolderContentListView);
		contentList.setFastScrollEnabled(true);

		emptyView = root.findViewById(R.id.vFolderContentEmptyView);
		contentList.setEmptyView(emptyView);

		inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The placeholder headers are added in init, before the delayed task runs.
		dataList.addHeaderView(inflater.inflate(R.layout.header_placeholder_view, dataList, false));
		contentList.addHeaderView(inflater.inflate(R.layout.header_placeholder_view, contentList, false));

		dataAdapter = new FolderListAdapter(context, resourceConfig);
		contentAdapter = new FolderContentAdapter(context, resourceConfig);

		// Runs on the handler of the thread that calls init, 100 ms later. The footers below are
		// therefore added before that task runs.
		new Handler().postDelayed(new AdapterAttachTask(this), 100);

		listFooter = inflater.inflate(R.layout.obrara_story_gallery_list_footer_placeholder, dataList, false);
		dataList.addFooterView(listFooter);

		contentFooter = inflater.inflate(R.layout.obrara_story_gallery_list_footer_placeholder, contentList, false);
		contentList.addFooterView(contentFooter);

		dataAdapter.setClickListener(clickListener);
		dataAdapter.setItemClickListener(itemClickListener);

		contentAdapter.setRowListener(rowListener);

		contentList.setScrollListener(contentScrollListener);
		contentList.setAnimationListener(animatorListener);

		groupPosition = 0;
	}


	public int getGroupPosition() {
		return groupPosition;
	}

	public void setFolderContentBackGround(int color) {
		contentContainer.setBackgroundColor(color);
	}

	public CameraFolderContentListView getContentList() {
		return contentList;
	}

	public View getListFooter() {
		return listFooter;
	}

	public View getContentFooter() {
		return contentFooter;
	}

	public void setSelectMode(boolean b) {
		if (contentAdapter != null && dataAdapter != null) {
			dataAdapter.setSelectionMode(b);
			contentAdapter.setSelectionMode(b);
		}
	}

	public boolean getSelectMode() {
		if (contentAdapter != null && dataAdapter != null) {
			// Reads only the folder list adapter; setSelectMode always sets both adapters
			// together.
			return dataAdapter.isSelectionMode();
		} else {
			return false;
		}

	}

	public void notifyDataChanged() {
		if (contentAdapter != null && dataAdapter != null) {
			dataAdapter.notifyDataSetChanged();
			contentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Points the content adapter at this folder index and refreshes both lists. The groupPosition
	 * field is not changed here; setGroupPosition does that.
	 */
	public void updateSelection(int groupPosition) {
		if (contentAdapter != null && dataAdapter != null) {
			contentAdapter.setFolderIndex(groupPosition);
			contentAdapter.notifyDataSetChanged();
			dataAdapter.notifyDataSetChanged();
		}
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	/**
	 * Index across all folders. For example, 15 items in earlier groups and position 3 give 18.
	 */
	final int getRowOffset(int groupPosition, int position) {
		return resourceConfig.countItemsBefore(groupPosition) + position;
	}

	public void clearSelection() {
		if (contentAdapter != null) {
			contentAdapter.releaseRows();
		}
		if (dataAdapter != null) {
			dataAdapter.releaseRows();
		}

	}

	public View getItemView(int rowWidgetPosition, int position) {
		return contentList != null ? contentList.findRowItemView(rowWidgetPosition, position) : null;
	}

	public Rect getRowRect(View row) {
		return contentList != null ? contentList.getScreenRect(row) : null;
	}

	/**
	 * Replaces each list's scroll listener with a restore listener. The content list's own
	 * idle-release callback stops firing while the restore listener is installed.
	 */
	public void setFolderScrollToPosition(int rowWidgetPosition, int itemPosition) {
		scrollPendingList = true;
		scrollPendingContent = true;
		if (dataList != null) {
			dataList.setOnScrollListener(new SelectionRestoreScrollListener(this, rowWidgetPosition));
		}
		if (contentList != null) {
			contentList.setOnScrollListener(new ContentSelectionRestoreScrollListener(this, itemPosition));
		}
	}

	public int getcontentListHeaderViewCount() {
		// init adds one placeholder header to the content list. Gives 0 when there is no content
		// list.
		return contentList != null ? contentList.getHeaderViewsCount() : 0;
	}

	public interface SelectionListener {
		void onItemSelected(View rowView, View selectedRowView, int positionInGrid, int positionInFolderList, int x, int y,
				boolean selected);
	}

	public interface DragListener {
		void onReleased(float y);

		void onDragged(float delta);
	}

	public CameraFolderLayoutView(Context context) {
		super(context);
		init(context);
	}

	public CameraFolderLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CameraFolderLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Both start true and are set true again by setFolderScrollToPosition when the restore
	 * listeners are installed.
	 */
	boolean scrollPendingList = true;
	boolean scrollPendingContent = true;


	private PositionListener itemListener = new FolderPageListener(this);


}
