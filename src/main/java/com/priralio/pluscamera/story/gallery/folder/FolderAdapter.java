/*
 * Supplies the rows of one folder's content list. Each row is a GalleryGroupView, taken from a
 * shared pool when one is available, and its cells are bound to the images of one GalleryGroupData
 * header and filled by an ImageLoader. Display settings and the visible range arrive through an
 * AdapterStateListener that is registered with GalleryActionState on construction;
 * releaseResources unregisters it and destroys the loader. Column mode is coordinated with the
 * shared FolderAnimator, so rows that are being animated keep their in-flight layout.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priralio.pluscamera.story.loader.ImageLoader;
import com.priralio.pluscamera.story.gallery.GalleryActionState;
import com.priralio.pluscamera.story.gallery.GalleryDataManager;
import com.priralio.pluscamera.story.gallery.GalleryGroupData;
import com.priralio.pluscamera.story.gallery.GalleryGroupView;
import com.priralio.pluscamera.story.gallery.GalleryGroupViewPool;
import com.priralio.pluscamera.story.gallery.GalleryImage;
import com.priralio.pluscamera.story.gallery.RowItemView;
import com.priralio.pluscamera.story.gallery.ScreenMetrics;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
	/**
	 * Marks that no folder is selected; getCount then returns 0, so ListView asks for no rows.
	 */
	public static int NO_FOLDER = -1;
	
	/**
	 * Handler instance for UI update.
	 */
	private final Handler handler = new Handler();
	
	private final GalleryGroupViewPool viewPool;
	private final Context context;
	private final ImageLoader loader;
	
	private GalleryGroupView.GalleryItemListener rowListener;

	private final GalleryDataManager dataSource;
	/**
	 * Index passed to GalleryDataManager.getHeaders; it stays NO_FOLDER until setFolderIndex is
	 * called.
	 */
	private int folderIndex;

	/**
	 * Column mode applied to rows; FolderContentListView sets it to 5 for three columns and to 6
	 * for four.
	 */
	private int positionMode = 5;

	/**
	 * A video's dateTaken must fall within rangeStart to rangeEnd, inclusive, for its cell to be
	 * marked visible; AdapterStateListener writes these.
	 */
	long rangeStart, rangeEnd, rangeLimit;

	/**
	 * Visible range from the latest mode change; getView compares visibleEnd with
	 * ScreenMetrics.getMaxCount().
	 */
	int visibleEnd, visibleStart;

	boolean showThumbs = true;
	boolean showTitles = true;

	/**
	 * Listener for external events.
	 */
	private final GalleryActionState.GalleryStateListener stateListener;
		
	public FolderAdapter(final Context context, final GalleryDataManager source) {
		super();

		stateListener = new AdapterStateListener(this);

		this.context = context;
		loader = new ImageLoader(this.context);
		dataSource = source;
		folderIndex = NO_FOLDER;
		viewPool = GalleryGroupViewPool.getInstance(context);
		
		GalleryActionState.getInstance(this.context).addListener(stateListener);		
	}
	
	/**
	 * Stops listening to GalleryActionState and stops the image loader when the list is torn down.
	 */
	public void releaseResources() {
		GalleryActionState.getInstance(context).removeListener(stateListener);
		loader.destroy();
	}
	
	public void setFolderIndex(final int index) {
		folderIndex = index;
	}

	@Override
	public int getCount() {
		int count = 0;
		
		if(folderIndex != NO_FOLDER) {
			List<GalleryGroupData> list = dataSource.getHeaders(folderIndex);
			
			if(list != null) {
				count = list.size();
			}
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getFolderItem(position);
	}

	public GalleryGroupData getFolderItem(int position) {
		if(folderIndex == NO_FOLDER) {
			return null;
		}
		
		// The position must be below getCount().
		return dataSource.getHeaders(folderIndex).get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		GalleryGroupView row;
		
		// first creation
		final boolean firstCreation;
		// A fresh row gets the row listener and background once; recycled rows keep what they were
		// given when first created.
		if (convertView == null) {
			row = viewPool.obtain();
			
			if (row == null) {
				row = new GalleryGroupView(context);
			}
			
			convertView = row;
			
			row.setListener(rowListener);
			
			row.setContentBackGround(0);			
			
			firstCreation = true;
		} else {			
			row = (GalleryGroupView) convertView;
			
			firstCreation = false;
		}
		
		// While an animation runs, rows the animator is not moving switch to the target column
		// mode at once, and animated rows keep the layout their animators are driving.
		if (FolderAnimator.getInstance().getStatus() == FolderAnimator.STATUS_RUNNING) {
			boolean isRunning = false;
			final GalleryGroupView[] rows = FolderAnimator.getInstance().getRows();

			if (rows != null) {
				for (GalleryGroupView one : rows) {
					if (row.equals(one)) {
						isRunning = true;
						break;
					}
				}
			}
			
			if (isRunning == false) {
				row.setColumnMode(positionMode);
			}
		}
		
		int itemTag = 0;
		
		row.hideInfoLayout();
		
		// This is only reached while a folder is set, because getCount returns 0 otherwise.
		final GalleryGroupData group = getFolderItem(position);
		
		int screenWidth = ScreenMetrics.getWidth();
		int screenHeight = ScreenMetrics.getHeight();
		
		final View[] cells = row.getItemViews();
		
		// Binds one cell per image, up to the shorter of the cell count and the itemList length;
		// each bound cell starts a thumbnail load posted back through handler.
		for (int cellNo = 0; cellNo < cells.length; cellNo++) {
			if(group.itemList.length <= cellNo) {
				// reached end of valid items.
				break;
			}
			
			final GalleryImage image = group.itemList[cellNo];
			
			if (cells[cellNo] instanceof RowItemView) {
				final RowItemView item = (RowItemView) cells[cellNo];
				
				item.bindImage(image);
				
				loader.load(image.id, image.path, image.video, image.anniversary, image.orientation, item.getThumbnailView(),
						handler);

				// Anniversary images are never marked visible. A video is visible only when titles
				// are shown, its dateTaken is in range, visibleEnd is below the screen maximum and
				// its pixel area fits the screen; for example, 1920x1080 on a 1080x2340 screen
				// passes. Other images follow showThumbs, and any checked non-anniversary image is
				// visible.
				boolean visible = false;
				if (!image.anniversary) {
					if (image.video) {
						boolean resizedWidth = showTitles
								& image.dateTaken >= rangeStart
								& image.dateTaken <= rangeEnd
								& visibleEnd < ScreenMetrics.getMaxCount();
						boolean withinScreen = image.width * image.height <= screenWidth * screenHeight;
						boolean isWide = withinScreen & resizedWidth;
						
						visible = isWide;
					} else {
						visible = showThumbs;
					}

					visible |= image.checked;
				}
				
				item.updateState(true, visible, image.checked);
				item.setPosition(itemTag, position);
			}
			
			cells[cellNo].setVisibility(View.VISIBLE);
		}

		// Hides cells past the item count, walking back from the last cell; with 4 cells and 3
		// images, only cell 3 is cleared and set GONE.
		for (int cellNo = cells.length - 1; cellNo >= group.itemList.length; cellNo--) {
			if(cells[cellNo] instanceof RowItemView) {
				((RowItemView) cells[cellNo]).setBitmap((Bitmap) null);
				cells[cellNo].setVisibility(View.GONE);
			}
		}
		
		// set column mode
		int animatorStatus = FolderAnimator.getInstance().getStatus();

		// Sets column mode for new rows and whenever no transition is preparing or running, so an
		// in-progress transition is not overridden.
		if (firstCreation || animatorStatus == FolderAnimator.STATUS_NONE || animatorStatus == FolderAnimator.STATUS_INIT) {
			row.setColumnMode(positionMode);
		}
		
		return convertView;
	}
	
	
	public void setRowListener(final GalleryGroupView.GalleryItemListener listener) {
		rowListener = listener;
	}

	public void setPositionMode(final int mode) {
		positionMode = mode;
	}
}
