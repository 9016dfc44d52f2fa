/*
 * Supplies one list row per section of the current folder: each position is a MediaItem from
 * MediaDataManager.getSections(folderIndex), bound into a pooled GalleryRow whose item views each
 * show one GalleryItem. Filter state pushed in by AdapterFilterListener decides which checkboxes
 * are enabled, and FolderAnimator's status decides whether a row's column count is reapplied
 * during a column-change animation. Thumbnails load asynchronously through ImageLoader with the
 * adapter's handler. The constructor registers the filter listener with SelectionManager, and only
 * releaseRows removes it and recycles the thumbnail bitmaps.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priralio.pluscamera.obrara.storage.BitmapUtils;
import com.priralio.pluscamera.ui.gallery2.GalleryItem;
import com.priralio.pluscamera.ui.gallery2.GalleryRow;
import com.priralio.pluscamera.ui.gallery2.GalleryRowPool;
import com.priralio.pluscamera.ui.gallery2.MediaDataManager;
import com.priralio.pluscamera.ui.gallery2.MediaItem;
import com.priralio.pluscamera.ui.gallery2.RowItemView;
import com.priralio.pluscamera.ui.gallery2.SelectionManager;
import com.priralio.pluscamera.ui.gallery2.ThumbnailView;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery layout의 폴더 컨텐츠를 관리하기 위한 클래스.
 *
 */
public class FolderContentAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * Column count given to rows through applyColumns in getView.
	 */
	private int columnCount = 5;

	/**
	 * 선택된 이미지/비디오 개수
	 */
	int imageCount = 0, mediaCount = 0;
	/**
	 * While this is NO_FOLDER, getCount returns 0 and getFolderItem returns null.
	 */
	private int folderIndex;
	private final MediaDataManager folderData;

	/**
	 * 썸네일 이미지를 비동기적으로 로딩하기 위한 Manager
	 */
	private final ImageLoader thumbnailCache;
	/**
	 * Shared row pool used when the list has no view to recycle; released in releaseRows.
	 */
	private GalleryRowPool viewPool;

	/**
	 * Video filter bounds: a video stays enabled only if its size lies between minSize and maxSize
	 * inclusive and dateTaken is at most maxDate.
	 */
	long minSize, maxSize, maxDate;
	/**
	 * Selection 된 Filter
	 */
	SelectionManager.SelectionMode filterType = SelectionManager.SelectionMode.NONE;

	private boolean selectionMode = false; //셀렉션 모드일때 체크박스 보여줌

	/**
	 * Handed to a row only when getView creates it, so later changes reach only rows created
	 * afterwards.
	 */
	private GalleryRow.RowItemListener rowListener;

	private final Handler handler = new Handler();

	/**
	 * 이미지를 보여줄지 여부
	 */
	boolean showImages = true;
	/**
	 * 비디오를 보여줄지 여부
	 */
	boolean showVideos = true;

	/**
	 * Row를 관리하기 위한 리스트
	 */
	private ArrayList<GalleryRow> rows = new ArrayList<GalleryRow>();

	/**
	 * 셀렉션(Filter) 변경을 감지할 수 있는 {@link com.priralio.pluscamera.ui.gallery2.SelectionManager.SelectionListener}
	 */
	private final SelectionManager.SelectionListener filterListener = new AdapterFilterListener(this);

	public static int NO_FOLDER = -1;

	/**
	 * Starts with no folder, so the list is empty until setFolderIndex is called.
	 */
	public FolderContentAdapter(Context context, MediaDataManager mdm) {
		this.context = context;
		thumbnailCache = new ImageLoader(context);
		folderData = mdm;
		folderIndex = NO_FOLDER;
		viewPool = GalleryRowPool.getInstance(context);

		SelectionManager.getInstance(context).addListener(filterListener);
	}

	/**
	 * Only stores the index; the list is not notified here.
	 */
	public void setFolderIndex(int i) {
		folderIndex = i;
	}

	@Override
	public int getCount() {
		int result = 0;

		// A null section list counts as an empty folder.
		if (folderIndex != NO_FOLDER) {
			List<MediaItem> sections = folderData.getSections(folderIndex);
			if(sections != null) result = sections.size();
		}

		return result;
	}

	public MediaItem getFolderItem(int index) {
		// Returns null only when no folder is set; otherwise it indexes the section list directly.
		return (folderIndex == NO_FOLDER) ? null : folderData.getSections(folderIndex).get(index);
	}

	@Override
	public Object getItem(int position) {
		return getFolderItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Recycles every thumbnail bitmap in the rows this adapter created, empties those rows, then
	 * releases the pool and unregisters the filter listener; after this the adapter no longer
	 * receives filter changes.
	 */
	public void releaseRows() {
		thumbnailCache.release();

		for (GalleryRow row : rows) {
			for (View v : row.getItemViews()) {
				if (v instanceof RowItemView) {
					RowItemView rv = (RowItemView)v;
					ThumbnailView tv = rv.getThumbnail();
					recycleDrawable(tv.getDrawable());
					recycleBitmap(tv.getBitmapDrawable());
					tv.destroyDrawingCache();
				}
			}
			row.removeAllViews();
		}
		rows.clear();

		// release view pool
		viewPool.release();
		SelectionManager.getInstance(context).removeListener(filterListener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean newlyCreated = false;
		GalleryRow grow = null;
		if (convertView == null) {
			grow = viewPool.acquire();
			if (grow == null) {
				grow = new GalleryRow(context);
			}
			grow.setSelectable(true);
			grow.setListener(rowListener);
			// Every row created here is recorded so releaseRows can recycle its bitmaps later.
			rows.add(grow);
			convertView = grow;
			newlyCreated = true;
		} else {
			grow = (GalleryRow) convertView;
		}

		// check if num col has changed during animation
		// by checking if the current row is included in animation effect
		FolderAnimator animator = FolderAnimator.getInstance();
		// Status 3: rows held by the animator keep their animated layout, while any other row gets
		// the current column count right away.
		if (animator.getStatus() == 3) {
			boolean found = false;
			GalleryRow[] animRows = animator.getRows();
			if (animRows != null) {
				for (int i = 0; i < animRows.length; ++i) {
					if (grow.equals(animRows[i])) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				grow.applyColumns(columnCount);
			}
		}

		boolean hasFilter = hasFilter();

		// Clears the previous binding before a recycled row is filled with this position's items.
		grow.unbind();
		int cnt = 0;
		MediaItem mi = getFolderItem(position);

		View[] views = grow.getItemViews();
		for (View v : views) {
			// A section can hold fewer items than the row has views; for example, with 5 views and
			// 3 items the loop stops at cnt 3 and views 3 and 4 are hidden below.
			if (mi.rows.length <= cnt) break;
			GalleryItem item = mi.rows[cnt];
			if (v instanceof RowItemView) {
				RowItemView itemView = (RowItemView)v;

				itemView.setItem(item);
				// An item whose dimensions cannot be read is marked invalid, and that flag also
				// goes to the thumbnail loader.
				boolean hasBounds = ensureItemSize(item);
				item.invalid = !hasBounds;
				thumbnailCache.load(item.id, item.path, item.isVideo, item.invalid,
						item.orientation, item.mimeType, itemView.getThumbnail(), handler);

				boolean enabled = true;
				// Without an active filter every item stays enabled. With the GIF filter, story
				// items, videos and GIFs are disabled, and other images need to be valid and
				// selected or showImages. With other filters, story and invalid items are
				// disabled, videos must pass showVideos and the size and date bounds, images
				// follow showImages, and a selected item stays enabled.
				if(hasFilter) {
					if(filterType == SelectionManager.SelectionMode.GIF) {
						if (!TextUtils.isEmpty(item.mimeType) && item.mimeType.equals("image/story")) {
							enabled = false;
						} else if(item.isVideo || "image/gif".equals(item.mimeType)) {
							enabled = false;
						} else {
							enabled = item.invalid ? false :  item.selected | showImages;
						}
					} else {
						if (!TextUtils.isEmpty(item.mimeType) && item.mimeType.equals("image/story")) {
							enabled = false;
						} else if(item.invalid) {
							enabled = false;
						} else {
							if(item.isVideo) {
								// Example: a video of size 40 with minSize 10 and maxSize 30 is
								// disabled unless already selected.
								enabled = (showVideos & (item.size >= minSize) & (item.size <= maxSize)) & item.dateTaken <= maxDate;
							} else {
								enabled = showImages;
							}
							enabled |= item.selected;
						}
					}
				}
				itemView.updateCheckBox(selectionMode, enabled, item.selected);
				itemView.setPosition(position);

			}
			v.setVisibility(View.VISIBLE);
			++cnt;
		}

		// Leftover views lose their thumbnail and are hidden, so a recycled row shows no stale
		// items.
		for (int i = cnt; i < views.length; ++i) {
			View v = views[i];
			if (v instanceof RowItemView) {
				((RowItemView)v).setThumbnailBitmap((Bitmap)null);
				v.setVisibility(View.GONE);
			}
		}

		int status = animator.getStatus();
		// New rows, and all rows while the animator status is 0 or 1, get the current column
		// count; in other states the animation keeps control of the layout.
		if (newlyCreated || (status == 0 || status == 1)) {
			grow.applyColumns(columnCount);
		}
		return convertView;
	}

	public void setRowListener(GalleryRow.RowItemListener listener) {
		rowListener = listener;
		// nothing to do, listener is assigned when a new View is created.
	}

	/**
	 * Takes effect on each row's next getView: always for new rows or when the animator status is
	 * 0 or 1, and during status 3 for rows outside the animation.
	 */
	public void setColumnCount(int num) {
		columnCount = num;
		// nothing to do, numCol will be applied when a new View is created.
	}

	/**
	 * The NONE and DELETE modes count as no filter, so every item stays enabled.
	 */
	private boolean hasFilter() {
		return (!(filterType == SelectionManager.SelectionMode.NONE || filterType == SelectionManager.SelectionMode.DELETE));
	}

	/**
	 * Rebinds the list only when the mode actually changes, so checkboxes show or hide.
	 */
	public void setSelectionMode(boolean mode) {
		if (selectionMode != mode) {
			selectionMode = mode;
			notifyDataSetChanged();
		}
	}

	/**
	 * Images decode their bounds only when width or height is missing, and the decoded values are
	 * not written back. Videos read width, height and duration into size from metadata; a parse
	 * failure keeps the earlier values. A video is valid only if size ends up above 0.
	 */
	private boolean ensureItemSize(GalleryItem item) {
		boolean result = true;

		if (!item.isVideo) {
			if (item.width <= 0 || item.height <= 0) {
				BitmapFactory.Options dimension = BitmapUtils.decodeBounds(item.path);
				int width = 0, height = 0;
				if(dimension != null) {
					width = dimension.outWidth;
					height = dimension.outHeight;
				}

				if (width <= 0 || height <= 0) {
					result = false;
				}
			}
		} else {	// Video
			if (item.width <= 0 || item.height <= 0 || item.size <= 0) {
				MediaMetadataRetriever retr = new MediaMetadataRetriever();
				try {
					retr.setDataSource(item.path);
					item.width = Integer.parseInt(retr.extractMetadata(
							MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					item.height = Integer.parseInt(retr.extractMetadata(
							MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
					item.size = Integer.parseInt(retr.extractMetadata(
							MediaMetadataRetriever.METADATA_KEY_DURATION));
				} catch (Exception e) {
					/* nothing to do */
				}
				try {
					retr.release();
				} catch (java.io.IOException e) {
				}
				if (item.size <= 0) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Skips null drawables, null bitmaps and bitmaps already recycled.
	 */
	public static void recycleBitmap(BitmapDrawable drawable) {
		if (drawable != null) {
			final Bitmap bitmap = drawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Walks TransitionDrawable layers recursively; drawables of other types are left untouched.
	 */
	public static void recycleDrawable(Drawable drawable) {
		if(drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				recycleBitmap((BitmapDrawable)drawable);
			} else if (drawable instanceof TransitionDrawable) {
				TransitionDrawable dr = (TransitionDrawable)drawable;
				final int numberOfLayers = dr.getNumberOfLayers();
				for (int i = 0; i != numberOfLayers; ++i) {
					recycleDrawable(dr.getDrawable(i));
				}
			}
		}
	}

}
