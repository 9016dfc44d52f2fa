/*
 * ListView adapter that shows each section of a MediaDataManager as one GalleryRow of thumbnails.
 * getView takes a row from convertView, GalleryRowPool or a new instance and binds the section
 * header. It then fills each item view, starts its thumbnail load and decides whether its checkbox
 * is enabled, using mediaFilter and the flags that FilterChangeListener copies in. The shared
 * RowAnimator status decides when a row's column layout is applied again. Every row handed out is
 * tracked, so recycleViews can free its bitmaps, release the pool and unregister the filter
 * listener.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.Context;
import android.content.res.Configuration;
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
import com.priralio.pluscamera.ui.gallery2.SelectionManager.SelectionListener;
import com.priralio.pluscamera.ui.gallery2.SelectionManager.SelectionMode;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoader;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;

import java.util.ArrayList;

public class MediaGridAdapter extends BaseAdapter {
    private final Context          context;
    /**
     * Bound to the thread that builds the adapter and passed to every thumbnail load.
     */
    private final Handler          handler      = new Handler();

    private final MediaDataManager dataSource;
    private final ImageLoader      thumbnailCache;
    private int                    columnCount  = 1;
    /**
     * NONE and DELETE switch off all the mode-specific enabling rules in getView; any other mode
     * switches them on.
     */
    SelectionMode                  mediaFilter  = SelectionMode.NONE;
    private boolean                selectionMode  = false;

    boolean                        showImages   = true;
    boolean                        showVideos   = true;
    /**
     * FilterChangeListener overwrites these flags and limits; minDuration, maxDuration and maxDate
     * start at 0.
     */
    boolean                        showSharedOnly = true;
    long                           minDuration;
    long                           maxDuration;
    long                           maxDate;

    /**
     * Every row that getView creates or takes from the pool is added here, and the list is cleared
     * only by recycleViews.
     */
    private ArrayList<GalleryRow> pendingRows = new ArrayList<>();
    private GalleryTabManager      tabState;
    private GalleryRowPool viewPool;
    private GalleryRow.RowItemListener rowListener;

    public MediaGridAdapter(Context context, MediaDataManager dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.thumbnailCache = new ImageLoader(context);
        // filterListener is already set at this point, because field initializers run before the
        // constructor body even when they are declared later in the class.
        SelectionManager.getInstance(context).addListener(this.filterListener);
        this.tabState = GalleryTabManager.getInstance(context);
        this.viewPool = GalleryRowPool.getInstance(context);
    }

    private final SelectionListener filterListener = new FilterChangeListener(this);

    /**
     * Null-safe and skips bitmaps that are already recycled, so calling it twice on the same
     * drawable does no harm.
     */
    public static void recycleBitmap(BitmapDrawable bmpdrawable)
    {
        if(bmpdrawable != null)
        {
            Bitmap bitmap = bmpdrawable.getBitmap();
            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
    }

    /**
     * A TransitionDrawable is walked layer by layer, with a recursive call for nested layers; any
     * other drawable type is left alone.
     */
    public static void recycleDrawable(Drawable drawable)
    {
        if(drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                recycleBitmap((BitmapDrawable) drawable);
                return;
            }
            if (drawable instanceof TransitionDrawable) {
                TransitionDrawable transitiondrawable = (TransitionDrawable) drawable;
                int i = transitiondrawable.getNumberOfLayers();
                int j = 0;
                while (j != i) {
                    recycleDrawable(transitiondrawable.getDrawable(j));
                    j++;
                }
            }
        }
    }

    /**
     * The thumbnail loader is released first. Then each tracked row's thumbnail and placeholder
     * bitmaps are recycled and its child views removed. Last, the pool is released and the filter
     * listener unregistered, after which filter changes no longer reach this adapter.
     */
    public void recycleViews(){
        thumbnailCache.release();

        for(GalleryRow pRow : pendingRows){
            View[] v = pRow.getItemViews();
            for (View view : v) {
                if (view instanceof RowItemView) {
                    ThumbnailView thumbnailview = ((RowItemView) view).getThumbnail();
                    recycleDrawable(thumbnailview.getDrawable());
                    recycleDrawable(thumbnailview.getPlaceholder());
                    thumbnailview.destroyDrawingCache();
                }
            }
            pRow.removeAllViews();
        }
        pendingRows.clear();
	viewPool.release();
        SelectionManager.getInstance(context).removeListener(filterListener);
    }

    public void releaseCache(){
        if(thumbnailCache != null){
            thumbnailCache.wakeUp();
        }
    }

    public void setSelectionMode(boolean enabled) {
        // Only a real change triggers notifyDataSetChanged, so repeated calls with the same value
        // redraw nothing.
        if (selectionMode != enabled) {
            selectionMode = enabled;
            this.notifyDataSetChanged();
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }

    public void setRowListener(GalleryRow.RowItemListener listener) {
        rowListener = listener;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return dataSource.getSectionCount();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getSection(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isFilterActive() {
        return mediaFilter != SelectionMode.NONE && mediaFilter != SelectionMode.DELETE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryRow row;
        boolean isNewView = false;
        // A fresh row gets the row listener and is tracked in pendingRows. A recycled convertView
        // keeps the listener it was given before.
        if(convertView == null) {
            row = viewPool.acquire(); // Attempt to recycle an old GalleryRow
            if(row == null) {
                row = new GalleryRow(this.context); // Failed, create a new GalleryRow
            }
	    row.setListener(rowListener);
            pendingRows.add(row);
            isNewView = true;
            convertView = row;
        } else {
            row = (GalleryRow)convertView;
        }
        // Rows taking part in the running animation keep their current column layout.
        if(RowAnimator.getInstance().getStatus() == 3) {
            boolean found = false;
            GalleryRow[] animArr = RowAnimator.getInstance().getRows();
            // getRows may return null, in which case no row counts as animated and the row is
            // given columnCount.
            if(animArr != null) {
                for (GalleryRow pRow : animArr) {
                    if (row.equals(pRow)) {
                        found = true;
                        break;
                    }
                }
            }

            if(!found) {
                row.applyColumns(columnCount);
            }
        }

        int animStatus;
        // True for every mode except NONE and DELETE; it switches on the mode checks for both the
        // section and each item.
        boolean isSharedOnly = isFilterActive();

        MediaItem group = dataSource.getSection(position);
        // -1 is MediaItem's default id, so a section without an id is unbound rather than bound.
        if(group.id != -1) {
            boolean enabled = true;
            if (isSharedOnly) {
                if (mediaFilter == SelectionMode.GIF) {
                    // & binds tighter than |, so this reads (wider than tall and showImages) or
                    // selected. The section must also be incomplete and have a loadable item. For
                    // example, width 3, height 5 and selected true give true when an item is
                    // loadable.
                    enabled = !group.isComplete() && ((group.width > group.height) & showImages | group.selected)
                                    && dataSource.hasLoadableItem(group.groupIndex, false);
                } else if (mediaFilter == SelectionMode.PHOTO_BOOK
                                || mediaFilter == SelectionMode.COLLAGE) {
                    // && binds looser than |, so the OR of (width above 0 and showImages) with
                    // selected must also pass hasLoadableItem. An unselected section with width 0
                    // is therefore disabled.
                    enabled = (group.width > 0 & showImages) | group.selected
                                    && dataSource.hasLoadableItem(group.groupIndex, false);
                } else if (mediaFilter == SelectionMode.SHARE_PHOTO){
                	// A complete section is always disabled in this mode. Otherwise it is enabled
                	// by any one of these: a positive width with showImages, a positive shareCount
                	// with showSharedOnly, or selection. In every case it also needs a loadable
                	// item.
                	if( !group.isComplete() ){
                		boolean isLandAtAll			= (group.shareCount > 0);
                		boolean landShareOnlyAtAll 	= ( isLandAtAll & showSharedOnly );
                		enabled = (group.width > 0 & showImages)
                                        | (landShareOnlyAtAll)
                                        | group.selected
                                        && dataSource.hasLoadableItem(group.groupIndex, false);
                	} else {
                		enabled = false;
                	}
                } else if (mediaFilter == SelectionMode.SHARE_VIDEO){
                	if( !group.isComplete() ){
                		boolean isLandAtAll			= (group.shareCount > 0);
                		boolean landShareOnlyAtAll 	= isLandAtAll && showSharedOnly;
                		// Same rule as SHARE_PHOTO, except that hasLoadableItem is asked with true
                		// instead of false.
                		enabled = (group.width > 0 & showImages) | (landShareOnlyAtAll)| group.selected
                                        && dataSource.hasLoadableItem(group.groupIndex, true);
                	} else {
                		enabled = false;
                	}
            	} else {
                	// The remaining filter modes use the same OR but make no loadability check.
                	if ( !group.isComplete() ) {
                		boolean isLandAtAll			= (group.shareCount > 0);
                		boolean landShareOnlyAtAll 	= isLandAtAll && showSharedOnly;
                		
                    	enabled = (group.width > 0 & showImages) | (landShareOnlyAtAll) | group.selected;
                    	} else {
                    	enabled = false;
                	}
            	}
            } else {
                // With no filter active, only anniversary groups are disabled.
                enabled = !dataSource.isAnniversaryGroup(group.groupIndex);   
            }

            Configuration config = context.getResources().getConfiguration();
            // The language is read again on every bind, so a locale change shows up the next time
            // getView runs.
            String language = config.locale.getLanguage();

            row.bind(group.id, group.mimeType, group.path, group.title, group.width, group.shareCount, selectionMode, enabled, group.selected, language);
        } else {
            row.unbind();
        }

        // Anniversary headers are made unselectable, and their item views are not touched at all.
        if(group.isHeader && tabState.getTabType() == GalleryTabManager.TabType.ANNIVERSARY) {
            row.setSelectable(false);
        } else {
            row.setSelectable(true);

            View[] itemViews = row.getItemViews();
            int rowindx = 0;
            for (View itemView : itemViews) {
                // Views beyond the end of group.rows are handled by the loop below.
                if (group.rows.length <= rowindx)
                    break;

                GalleryItem item = group.rows[rowindx];

                if (itemView instanceof RowItemView) {
                    RowItemView itemview = (RowItemView) itemView;
                    itemview.setPosition(position);
                    itemview.setItem(item);
                    // invalid is worked out again on every bind, before the load call, so both the
                    // loader and the checks below see the current result.
                    item.invalid = !ensureMediaDimensions(item);
                    this.thumbnailCache.load(item.id, item.path, item.isVideo, item.invalid, item.orientation, item.mimeType, itemview.getThumbnail(), this.handler);


                    boolean isEnable = true;
                    if (isSharedOnly) {
                        if (mediaFilter == SelectionMode.GIF) {
                        	 // Story items, videos and GIFs can never be checked in GIF mode.
                        	 // Other images must be valid and have either showImages set or
                        	 // already be selected.
                        	 isEnable = (!TextUtils.isEmpty(item.mimeType) && item.mimeType.equals("image/story")) || item.isVideo || "image/gif".equals(item.mimeType) ? false
                                             : !item.invalid && (showImages | item.selected);
                        } else {
                            if (!TextUtils.isEmpty(item.mimeType) && item.mimeType.equals("image/story")) {
                                 isEnable = false;
                            } else if(!item.invalid) {
                                if(item.isVideo) {
                                    // A video passes only if showVideos is set, its duration lies
                                    // within minDuration..maxDuration inclusive, and its dateTaken
                                    // is at most maxDate. For example, limits of 1000 and 60000
                                    // with a duration of 30000 pass. A zero duration never gets
                                    // here, because it marks the item invalid.
                                    boolean isVideo = (showVideos & (item.duration >= minDuration & item.duration <= maxDuration));
                                    isVideo &= (item.dateTaken <= maxDate);
                                    isEnable = isVideo;
                                }
                                else {
                                	isEnable = showImages;
                                }

                                // A selected item stays enabled even when it fails the type,
                                // duration or date test.
                                isEnable|= item.selected;
                            }else
                            	isEnable = false;
                        }
                    }
                    itemview.updateCheckBox(selectionMode, isEnable, item.selected);

                }
                itemView.setVisibility(View.VISIBLE);
                ++rowindx;
            }

            // Leftover views lose their bitmap and are hidden; only RowItemView instances are
            // touched.
            while (rowindx < itemViews.length) {
                View itemView = itemViews[rowindx];
                if (itemView instanceof RowItemView) {
                    ((RowItemView) itemView).setThumbnailBitmap((Bitmap)null);
                    itemView.setVisibility(View.GONE);
                }

                ++rowindx;
            }
        }

        animStatus = RowAnimator.getInstance().getStatus();
        // A new row always gets columnCount here, as does any row while the animator status is 0
        // or 1. Otherwise only the status-3 branch above changes the columns.
        if(isNewView || animStatus == 0 || animStatus ==1) {
            row.applyColumns(columnCount);
        }

        return convertView;
    }

    /**
     * A file was deleted elsewhere (its media id is given): the lists are read again from the
     * media store.
     */
    public void removeItem(int id) {
        // The id is not read; the whole data set is loaded again.
        dataSource.scheduleReload();
    }

    public void onScrolled(int pos) {
        if(this.thumbnailCache != null) {
            this.thumbnailCache.dumpCacheEntry(pos);
        }
    }

    /**
     * Returns whether the item can be shown. An image with stored positive width and height passes
     * without touching the file. Otherwise its bounds are decoded and both must be positive, but
     * they are not written back to the item. A video is probed only when width, height or duration
     * is missing, and then the result depends on the duration alone.
     */
    @SuppressWarnings("deprecation")
	private boolean ensureMediaDimensions(GalleryItem item) {
        boolean availablef = true;
        if(!item.isVideo) {
            if(item.width <= 0 || item.height <= 0) {

                BitmapFactory.Options option = BitmapUtils.decodeBounds(item.path);
                int w = 0;
                int h = 0;
                if(option != null) {
                    w = option.outWidth;
                    h = option.outHeight;
                }
                availablef = w > 0 && h > 0;
            }
        } else if(item.width <= 0 || item.height <= 0 || item.duration <= 0L) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            try {
                // The three values are parsed into width, height and duration in that order. A
                // failed source, or a null or non-numeric value, throws; the catch swallows it,
                // and any fields already set keep their new values.
                retriever.setDataSource(item.path);
                item.width = Integer.parseInt(retriever.extractMetadata(18));
                item.height = Integer.parseInt(retriever.extractMetadata(19));
                item.duration = Integer.parseInt(retriever.extractMetadata(9));
            } catch (Exception ignored) {
                ;
            }

            try {
                // Released in its own try, so the retriever is freed even after a failed
                // extraction.
                retriever.release();
            } catch (java.io.IOException e) {
            }
            availablef = item.duration > 0L;
        }

        return availablef;
    }
}
