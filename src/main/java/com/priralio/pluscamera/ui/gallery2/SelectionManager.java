/*
 * Tracks the gallery items picked in the current selection mode and whether more may be picked.
 * setMode loads the limit preset for the mode and notifies listeners. canSelect checks an item
 * against those limits without changing anything, while select repeats the checks, raises the
 * photo or video totals and appends the item, and deselect undoes that by id. The totals and the
 * two parallel lists are shared by these methods, and listeners hear of changes only through
 * addListener, refreshListeners or notifyListener, since select and deselect do not notify. limits
 * stays null until setMode runs, so setMode must come before canSelect, select or the canAdd
 * checks.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.ui.gallery2.detail.DetailItem;
import com.priralio.pluscamera.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SelectionManager {
    
    /**
     * Each mode has a fixed integer code, returned by getCode.
     */
    public static enum SelectionMode {
        
        NONE(0),  DELETE(1),
        SHARE_PHOTO(2),  SHARE_VIDEO(3),
        COLLAGE(4),  GIF(5),
        PHOTO_BOOK(6);
        
        private int code;
        
        private SelectionMode(int code) {
            this.code = code;
        }
        
        public int getCode() {
            return code;
        }
    }
    
    /**
     * Created by the first getInstance call, with that call's context.
     */
    private static SelectionManager instance;
    /**
     * items and details stay index-aligned: select appends to both, and deselect removes the same
     * index from both.
     */
    private ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
    private ArrayList<DetailItem> details = new ArrayList<DetailItem>();
    private ArrayList<SelectionListener> listeners = new ArrayList<SelectionManager.SelectionListener>();
    private Context context;
    private SelectionMode mode;
    /**
     * Set by setMode; filterCondition governs photos and itemCondition governs videos in the
     * checks below.
     */
    private GalleryFilterPresets.FilterPreset limits;
    
    /**
     * Set once by canSelect with showToast true, after which later limit toasts on that path are
     * suppressed; nothing in this class clears it.
     */
    public static boolean limitToastShown = false;

    /**
     * Copied from the preset's photo maxCount for collage, GIF and photo book, set to 0 for the
     * share modes and left unchanged by NONE and DELETE; only passed on to listeners.
     */
    private int maxCount;
    private int videoCount;
    private int photoCount;
    /**
     * videoBytes, videoDuration and imageBytes are running totals, raised in select and lowered in
     * deselect.
     */
    private long videoBytes;
    private long videoDuration;
    private long imageBytes;
    private StoryDatabase storyDatabase;

    public static SelectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SelectionManager(context);
        }
        return instance;
    }
    
    /**
     * Initialises every filter preset so that setMode can read them.
     */
    public SelectionManager(Context context) {
        this.context = context;
        GalleryFilterPresets.initAll();
    }
    
    /**
     * Returns to NONE, drops listeners and the selection, and loads the story database; limits
     * keeps whatever setMode last set.
     */
    public SelectionManager reset() {
        mode = SelectionMode.NONE;
        listeners.clear();
        clearSelection();
        storyDatabase = StoryDatabase.getInstance(context.getApplicationContext());
        return instance;
    }
    
    public void setMode(SelectionMode mode) {
        this.mode = mode;
        switch (this.mode) {
            case SHARE_PHOTO:
            case SHARE_VIDEO:
                limits = GalleryFilterPresets.share;
                maxCount = 0;
                break;
            case COLLAGE:
                limits = GalleryFilterPresets.collage;
                maxCount = limits.filterCondition.maxCount;
                break;
            case GIF:
                limits = GalleryFilterPresets.gif;
                maxCount = limits.filterCondition.maxCount;
                break;
            case PHOTO_BOOK:
                limits = GalleryFilterPresets.photobook;
                maxCount = limits.filterCondition.maxCount;
                break;
            // NONE and DELETE both use the none preset.
            default:
                limits = GalleryFilterPresets.none;
                break;
        }
        refreshListeners();
    }
    
    public SelectionMode getMode() {
        return mode;
    }
    
    public boolean isActive() {
        return mode != SelectionMode.NONE;
    }
    
    public boolean isNoneOrDelete() {
        return mode == SelectionMode.NONE || mode == SelectionMode.DELETE;
    }
    
    /**
     * Clears the picks and totals but keeps mode, limits and listeners, and does not notify the
     * listeners.
     */
    public void clearSelection() {
        items.clear();
        details.clear();
        videoCount = 0;
        photoCount = 0;
        videoBytes = 0;
        videoDuration = 0;
        imageBytes = 0;
    }
    
    public int getSelectedCount() {
        return items.size();
    }
    
    /**
     * Returns null for any position at or past the selection size.
     */
    public GalleryItem getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }
    
    /**
     * Says whether select would accept the item, without changing any totals; unlike select, it
     * refuses restricted items in every mode and has no check for a story being built.
     */
    public boolean canSelect(GalleryItem item, boolean showToast) {
        if (item == null || item.size <= 0 || item.restricted)
            return false;
        
        if (mode != SelectionMode.DELETE && !TextUtils.isEmpty(item.mimeType) &&
            item.mimeType.equals("image/story")) {
            return false;
        }
        
        // With showToast true, the limit toast appears only once, tracked by limitToastShown; with
        // false, it appears on every call.
        if (mode == SelectionMode.SHARE_PHOTO && photoCount > limits.filterCondition.maxCount) {
            if (showToast) {
                if (!limitToastShown) {
                    limitToastShown = true;
                    ToastUtil.showToastCentered(context, R.string.str_gallery_share_photo_limit_count_message);
                }
            } else {
                ToastUtil.showToastCentered(context, R.string.str_gallery_share_photo_limit_count_message);
            }
            return false;
        }
        
        if (mode == SelectionMode.SHARE_VIDEO && limits.itemCondition.maxCount < videoCount) {
            if (showToast) {
                if (!limitToastShown) {
                    limitToastShown = true;
                    ToastUtil.showToastCentered(context, R.string.str_gallery_share_video_limit_count_message);
                }
            } else {
                ToastUtil.showToastCentered(context, R.string.str_gallery_share_video_limit_count_message);
            }
            return false;
        }
        
        // GIF mode only takes items that have a mime type and are not GIFs already
        if (mode == SelectionMode.GIF &&
            (TextUtils.isEmpty(item.mimeType) || item.mimeType.equals("image/gif")) ) {
            return false;
        }
        
        // All conditions must hold. Example: maxFileSize 100, videoBytes 60 and item.size 50 give 110
        // > 100, so the item is rejected.
        if (item.isVideo) { // video
            // A video needs the video preset enabled, a mode other than SHARE_PHOTO, room left in
            // count, size and duration, and a length of at least minDuration.
            if (   limits.itemCondition.enabled
                && mode != SelectionMode.SHARE_PHOTO
                && limits.itemCondition.maxCount >= (videoCount + 1)
                && limits.itemCondition.maxFileSize >= (videoBytes + item.size)
                && limits.itemCondition.maxDuration >= (videoDuration + item.duration)
                && limits.itemCondition.minDuration <= item.duration
               ) {
                return true;
            }
        } else {
            // A photo needs only the photo preset enabled, a mode other than SHARE_VIDEO and room
            // in the count; its size is not limited.
            if (   limits.filterCondition.enabled
                && mode != SelectionMode.SHARE_VIDEO
                && limits.filterCondition.maxCount >= (photoCount + 1)
               ) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns true only when the item was added; every refusal leaves the totals and lists
     * untouched.
     */
    public boolean select(GalleryItem item) {
        if (item == null || item.size <= 0)
            return false;
        
        if (mode != SelectionMode.DELETE && !TextUtils.isEmpty(item.mimeType) &&
            item.mimeType.equals("image/story")) {
            return false;
        }
        
        // Example: maxCount 10 with 10 photos selected gives 10 < 11, so the toast shows and the
        // item is refused.
        if (   mode == SelectionMode.SHARE_PHOTO
            && limits.filterCondition.maxCount < (photoCount + 1)
        ) {
            ToastUtil.showToastCentered(context, R.string.str_gallery_share_photo_limit_count_message);
            return false;
        }
        
        if (   mode == SelectionMode.SHARE_VIDEO
            && limits.itemCondition.maxCount < (videoCount + 1)
        ) {
            ToastUtil.showToastCentered(context, R.string.str_gallery_share_video_limit_count_message);
            return false;
        }
        
        // GIF mode only takes items that have a mime type and are not GIFs already
        if (mode == SelectionMode.GIF &&
            (TextUtils.isEmpty(item.mimeType) || item.mimeType.equals("image/gif")) ) {
            return false;
        }
        
        // A story that is being made is refused before the totals are raised.
        boolean isPlayingStory = false;
        // Outside DELETE, story items are already refused above, so this check only matters in
        // DELETE: while the video service runs, the item's content URI is compared with the URI
        // the notification helper reports.
        if ("image/story".equals(item.mimeType)
            && VideoCreationService.isRunning()) {

            Uri itemUri = ContentUris.withAppendedId(StoryContract.StoryColumns.CONTENT_URI, item.id);
            Uri notiUri = NotificationHelper.getCurrentUri();
            isPlayingStory =  itemUri.equals(notiUri);
        }

        if (isPlayingStory) {
             return false;
        }
        
        if (item.isVideo) { // video
            // Restricted items pass this test only in DELETE mode.
            if (   limits.itemCondition.enabled
                && mode != SelectionMode.SHARE_PHOTO
                && limits.itemCondition.maxCount >= (videoCount + 1)
                && limits.itemCondition.maxFileSize >= (videoBytes + item.size)
                && limits.itemCondition.maxDuration >= (videoDuration + item.duration)
                && limits.itemCondition.minDuration <= item.duration
                && (mode == SelectionMode.DELETE || !item.restricted)
                ) {
                videoCount++;
                videoBytes += item.size;
                videoDuration += item.duration;
            } else {
                return false;
            }
        } else {
            if (   limits.filterCondition.enabled
                && mode != SelectionMode.SHARE_VIDEO
                && limits.filterCondition.maxCount >= (photoCount + 1)
                && (mode == SelectionMode.DELETE || !item.restricted)
                ) {
                photoCount++;
                imageBytes += item.size;
            } else {
                return false;
            }
        }

        // Appended only after the totals are raised, so the list size and the counts agree.
        items.add(item);
        
        /* Build the detail entry for the selected item. */
        DetailItem detailItem = new DetailItem();
        if (item != null) {
            detailItem.id = item.id;
            detailItem.path = item.path;
            detailItem.mimeType = item.mimeType;
            detailItem.isVideo = item.isVideo;
            detailItem.restricted = item.restricted;
            detailItem.width = item.width;
            detailItem.height = item.height;
            detailItem.dateTaken = item.dateTaken;
        }
        // Appended at the same index as its item, which deselect relies on.
        details.add(detailItem);

        // The toast appears when the selection reaches exactly the collage maximum.
        if (mode == SelectionMode.COLLAGE && limits.filterCondition.maxCount == getSelectedCount()) {
            ToastUtil.showToastCentered(context, R.string.str_selected_all_frame);
        }
        
        return true;
    }
    
    /**
     * Removes the first selected item with the same id from both lists. The totals are lowered by
     * the passed item's own type, size and duration, so it must carry the same values as the item
     * that was selected. An id that is not selected changes nothing.
     */
    public void deselect(GalleryItem item) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).id == item.id) {
                items.remove(i);
                details.remove(i);
                if (item.isVideo) {
                    videoCount--;
                    videoBytes -= item.size;
                    videoDuration -= item.duration;
                } else {
                    photoCount--;
                    imageBytes -= item.size;
                }
                return;
            }
        }
    }
    
    /**
     * Returns a new array, so changing it does not touch the selection.
     */
    public GalleryItem[] getSelectedItems() {
        return items.toArray(new GalleryItem[items.size()]);
    }
    
    public GalleryItem findItemById(long id) {
        if (items != null) {
            for (GalleryItem item : items) {
                if (item.id == id)
                   return item;
            }
        }
        
        return null;
    }
    
    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<DetailItem> getDetails() {
        return details;
    }
    
    /**
     * Returns null rather than an empty list when nothing is selected; mediaType is 1 for a video
     * and 0 for a photo.
     */
    public ArrayList<MediaData> getMediaDataList() {
    	ArrayList<MediaData> mediaDataList = null;
    	
    	if(items.size() > 0){
    		mediaDataList = new ArrayList<MediaData>();
    		for(int i=0;i<items.size();i++){
    			GalleryItem item = items.get(i);
    			if(item != null){
    				MediaData media = new MediaData();
    				media.mediaType = (item.isVideo ? 1 : 0);
    				media.id = item.id;
    				media.path = item.path;
    				media.dateTaken = item.dateTaken;
    				media.size = item.size;
    				media.duration = item.duration;
    				
    				mediaDataList.add(media);
    			}
    		}
    	}
    	
    	return mediaDataList;
    }

    /**
     * Builds file Uris from each item's path, and also returns null when nothing is selected.
     */
    public ArrayList<Uri> getUris() {
    	ArrayList<Uri> uriList = null;

    	if(items.size() > 0){
    		uriList = new ArrayList<Uri>();
    		for(int i=0;i<items.size();i++){
    			GalleryItem item = items.get(i);
    			if(item != null){
    				uriList.add(Uri.fromFile(new File(item.path)));
    			}
    		}
    	}

    	return uriList;
    }

    /**
     * Any earlier registration of the same instance is removed first, so a listener is held once;
     * it is then sent the current counts, while button state is sent only by notifyListener.
     */
    public void addListener(SelectionListener listener) {
        removeListener(listener);
        listeners.add(listener);
        if (listener != null) {
            listener.onSelectionChanged(
                mode,
                items.size(),
                maxCount,
                imageBytes + videoBytes,
                photoCount,
                videoCount,
                videoDuration
            );
        }
    }
    
    /**
     * Compares by identity and removes only the first match.
     */
    public void removeListener(SelectionListener listener) {
        for (int i = 0; i < listeners.size(); ++i) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                return;
            }
        }
    }
    
    public void refreshListeners() {
        for (int i = 0; i < listeners.size(); ++i) {
            notifyListener(listeners.get(i));
        }
    }
    
    /**
     * Sends the button state for the mode first, then the counts; totalBytes is photo bytes plus
     * video bytes.
     */
    public void notifyListener(SelectionListener listener) {
        if (listener != null) {
            updateButtons(listener);
            listener.onSelectionChanged(
                mode,
                items.size(),
                maxCount,
                imageBytes + videoBytes,
                photoCount,
                videoCount,
                videoDuration
            );
        }
    }
    
    /**
     * Picks button flags and limits for each mode; NONE sends no button update.
     */
    private void updateButtons(SelectionListener listener) {
        switch (mode) {
            case SHARE_PHOTO:
                listener.onButtonsChanged(
                    limits.filterCondition.enabled && photoCount < limits.filterCondition.maxCount,
                    limits.filterCondition.selectEnabled && photoCount < limits.filterCondition.maxCount,
                    false,
                    0,
                    0,
                    0,
                    photoCount > 0
                );
                break;
            // Sends the room left, for example maxDuration 60000 with videoDuration 15000 gives
            // 45000, and bytes are worked out the same way.
            case SHARE_VIDEO:
                listener.onButtonsChanged(
                    false,
                    false,
                    limits.itemCondition.enabled,
                    0,
                    limits.itemCondition.maxDuration - videoDuration,
                    limits.itemCondition.maxFileSize - videoBytes,
                    videoCount > 0
                );
                break;
            // Collage and photo book set hasSelection only once photoCount reaches minCount, while
            // share photo sets it on any photo.
            case COLLAGE:
                listener.onButtonsChanged(
                    limits.filterCondition.enabled && photoCount < limits.filterCondition.maxCount,
                    limits.filterCondition.selectEnabled && photoCount < limits.filterCondition.maxCount,
                    false,
                    0,
                    0,
                    0,
                    photoCount >= limits.filterCondition.minCount
                );
                break;
            case GIF:
                listener.onButtonsChanged(
                    limits.filterCondition.enabled && photoCount < limits.filterCondition.maxCount,
                    limits.filterCondition.selectEnabled,
                    false,
                    0,
                    0,
                    0,
                    photoCount >= limits.filterCondition.minCount
                );
            case PHOTO_BOOK:
                listener.onButtonsChanged(
                    limits.filterCondition.enabled && photoCount < limits.filterCondition.maxCount,
                    limits.filterCondition.selectEnabled,
                    false,
                    0,
                    0,
                    0,
                    photoCount >= limits.filterCondition.minCount
                );
                break;
            // DELETE passes the preset limits unchanged, and any selected photo or video sets
            // hasSelection.
            case DELETE:
                listener.onButtonsChanged(
                    limits.filterCondition.enabled,
                    limits.filterCondition.selectEnabled,
                    limits.itemCondition.enabled,
                    limits.itemCondition.minDuration,
                    limits.itemCondition.maxDuration,
                    limits.itemCondition.maxFileSize,
                    videoCount > 0 || photoCount > 0
                );
                break;
            default:
                break;
        }
    }
    
	protected int getPhotoCount() {
		return photoCount;
	}
	protected long getImageBytes() {
		return imageBytes;
	}
	protected int getVideoCount() {
		return videoCount;
	}
	protected long getVideoBytes() {
		return videoBytes;
	}

    
    /**
     * Compares only the photo count with the preset's maxCount, ignoring the mode and the enabled
     * flags.
     */
    public boolean canAddPhoto() {
    	if(limits.filterCondition.maxCount >= (photoCount + 1)){
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Compares only the video count with the video preset's maxCount, ignoring the mode and the
     * enabled flags.
     */
    public boolean canAddVideo() {
    	if(limits.itemCondition.maxCount >= (videoCount + 1)){
    		return true;
    	}
    	
    	return false;
        
    }
    
    /**
     * notifyListener sends onButtonsChanged, while onSelectionChanged comes from both
     * notifyListener and addListener.
     */
    public interface SelectionListener {
        public void onSelectionChanged(SelectionMode mode, int selectedCount, int maxCount,
            long totalBytes, int photoCount, int videoCount, long videoDuration);
        public void onButtonsChanged(boolean photoEnabled, boolean photoSelectEnabled,
            boolean videoEnabled, long imageLimit, long videoLimit, long videoBytesLeft, boolean hasSelection);
    }
}
