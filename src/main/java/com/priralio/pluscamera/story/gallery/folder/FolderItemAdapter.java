/*
 * Supplies the folder list with one row per header group from GalleryDataManager. Each row shows
 * the group's first image, folder name and photo and video counts, and the adapter decides whether
 * the row's checkbox is enabled. That choice uses the make and select flags and the photo and
 * video limit flags, which FolderStateListener writes into the package-private fields after the
 * adapter registers it with GalleryActionState in the constructor. releaseResources must be called
 * on teardown to unregister that listener and stop the image loader.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priralio.pluscamera.story.gallery.GalleryActionState;
import com.priralio.pluscamera.story.gallery.GalleryDataManager;
import com.priralio.pluscamera.story.gallery.GalleryGroupData;
import com.priralio.pluscamera.story.gallery.GalleryImage;
import com.priralio.pluscamera.story.gallery.GalleryLayoutConfig;
import com.priralio.pluscamera.story.gallery.RowItemView;
import com.priralio.pluscamera.story.gallery.ScreenMetrics;
import com.priralio.pluscamera.story.loader.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.StringTokenizer;

public class FolderItemAdapter extends BaseAdapter
{
    /**
     * Passed to every ImageLoader.load call, so thumbnails are delivered through this handler's
     * thread.
     */
    private final Handler handler = new Handler();

    /**
     * Written by FolderStateListener.onSettingsChanged; selectEnabled gates video groups and
     * makeEnabled gates photo groups in getView.
     */
    boolean makeEnabled = true;
    boolean selectEnabled = true;
    
    private final GalleryDataManager dataSource;

    GalleryActionState.ActionMode mode = GalleryActionState.ActionMode.MAKE_CLIP;
    long clipBytes;
    long photoBytes;
    long videoBytes;

    private View.OnClickListener clickListener; 
    private final Context context;
    private final ImageLoader imageLoader;
    
    /**
     * Kept in a field so the same instance can be removed in releaseResources.
     */
    private final GalleryActionState.GalleryStateListener stateListener = new FolderStateListener(this);
    
    /**
     * Limits read once in the constructor; FolderStateListener compares the current selection
     * counts against them.
     */
    int photoLimit;
    int videoLimit;
    
    /**
     * Set and cleared only by FolderStateListener in MAKE_CLIP mode; when set, getView disables
     * checkboxes of groups that offer no unchecked item of another kind.
     */
    boolean photoLimitReached;
    boolean videoLimitReached;
    
    @Override
    public Object getItem(int position)
    {
        // Returns the whole list of groups for the row, not a single group.
        return getRowItems(position);
    }

    int selectedCount;
    private boolean active = true;

    public FolderItemAdapter(Context context, GalleryDataManager dataSource)
    {
        this.context = context;
        this.imageLoader = new ImageLoader(context);
        this.dataSource = dataSource;
        
        // Registered at construction, so the adapter receives state changes until releaseResources
        // is called.
        GalleryActionState.getInstance(context).addListener(stateListener);

        photoLimit = ScreenMetrics.getMaxClipPhotoCount();
        videoLimit = ScreenMetrics.getMaxClipVideoCount();
        photoLimitReached = false;
        videoLimitReached = false;
    }

    /**
     * Stops listening to GalleryActionState and stops the image loader when the list is torn down.
     */
    public void releaseResources()
    {
        GalleryActionState.getInstance(context).removeListener(stateListener);
        imageLoader.destroy();
    }

    @Override
    public int getCount()
    {
        // One list row per header; getHeaders(position) returns that row's groups.
        return this.dataSource.getHeaderCount();
    }

    public List<GalleryGroupData> getRowItems(int position)
    {
        return this.dataSource.getHeaders(position);
    }

    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Reuses the recycled row when one is given; the cast assumes convertView always came from
        // this adapter.
        FolderItemView itemView = null;
        if (view == null)
        {
            itemView = new FolderItemView(context);
            view = itemView;
        }
        else
        {
            itemView = (FolderItemView) view;
        }

        List<GalleryGroupData> itemDataList = getRowItems(position);

        // Only the first group of the row and its first image drive the row; the list and itemList
        // must both be non-empty or this throws.
        GalleryGroupData first = itemDataList.get(0);
        
        GalleryImage image = itemDataList.get(0).itemList[0];
        
        // The folder label is the last segment of the group's personName path.
        itemView.bind(image, getFileName(first.personName), first.photoCount, first.videoCount);       
        
        final RowItemView rowView = itemView.getRowItemView();
        
        // Loading is asynchronous into the row's thumbnail view; a recycled row is simply
        // retargeted by the next load call.
        imageLoader.load(image.id, image.path, image.video, image.anniversary, image.orientation, rowView.getThumbnailView(), handler);
        
        boolean checkBoxEnabled = false;
        
        // Complete groups start disabled. Otherwise & binds tighter than |, so the result is
        // (videos > 0 and visible and selectEnabled) or (photos > 0 and makeEnabled) or
        // hasAnniversary; e.g. 0 videos, 3 photos with makeEnabled gives true.
        if (!first.isComplete())
        {
            checkBoxEnabled = (first.videoCount > 0 ? first.visible : false) & selectEnabled 
                    | (first.photoCount > 0) & makeEnabled
                    | itemDataList.get(0).hasAnniversary;
        }
        
        // Selection limits decide whether the checkbox stays enabled
        
        if (!first.hasAnniversary)
        {
            // Anniversary groups skip every limit check below and keep the value computed above.
            if (photoLimitReached && videoLimitReached)
            {
                checkBoxEnabled = false;
            }
            
            // With only the photo limit hit, the row stays enabled only if it still has an
            // unchecked video to offer.
            if (photoLimitReached && !videoLimitReached)
            {
                if (!dataSource.hasUncheckedVideo(position))
                {
                    checkBoxEnabled = false;
                }
            }

            // With only the video limit hit, the row stays enabled only if it still has an
            // unchecked photo.
            if (!photoLimitReached && videoLimitReached)
            {
                if (!dataSource.hasUncheckedPhoto(position))
                {
                    checkBoxEnabled = false;
                }
            }
            
            // A row whose items are all already checked has nothing left to add, so its checkbox
            // is disabled.
            if (checkBoxEnabled && !dataSource.hasUncheckedItem(position))
            {
                checkBoxEnabled = false;
            }
        }
        
        // Applies the computed enabled state; the anniversary flag is passed separately to the row
        // view.
        rowView.setCheckBoxState(true, checkBoxEnabled, itemDataList.get(0).hasAnniversary);
        rowView.setClickViewBackground(first.selectable);
        rowView.setCheckBoxClickEnable(true);
        rowView.setPosition(position, 0);

        // All rows share the same item rectangle from GalleryLayoutConfig.
        rowView.setItemBounds(GalleryLayoutConfig.itemRect.left, GalleryLayoutConfig.itemRect.top, GalleryLayoutConfig.itemRect.right, GalleryLayoutConfig.itemRect.bottom);
        rowView.setOnClickListener(this.clickListener);
        // A new ItemClickListener is created on every bind so it carries the current position and
        // the listener set at that moment.
        rowView.setItemClickListener(new ItemClickListener(folderListener, itemView, position));
        
        return view;
    }
  
    public void setClickListener(final View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    private FolderClickListener folderListener;
    
    public void setFolderListener(FolderClickListener folderListener)
    {
        this.folderListener = folderListener;
    }

    /**
     * Returns the last non-empty segment split on File.separator, e.g. "/storage/DCIM/Camera"
     * gives "Camera"; a string that is empty or holds only separators gives null.
     */
    private String getFileName(String path)
    {         
        String folderName = null;
        StringTokenizer st = new StringTokenizer(path, File.separator);
        while (st.hasMoreTokens())
        {
            folderName = st.nextToken();
        }                
        
        if (folderName != null)
            return folderName;
        
        return null;
    }      
}
