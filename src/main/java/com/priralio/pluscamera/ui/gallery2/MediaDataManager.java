/*
 * Keeps the gallery's media in memory and turns it into the sections the gallery shows.
 * MediaLoader reads story entries and MediaStore images and videos into allItems on a worker
 * thread, then posts MediaLoadedNotifier. FolderLoader, PersonLoader and AnniversaryLoader build
 * per-tab lists from that data. SortTask copies the list for the current tab, waiting for its
 * loader when needed, cuts it into groups of chunks of up to six rows, and posts MediaSortTask and
 * a fresh contentItems to the main thread. Lookups by flat index binary-search those chunks, and
 * selection changes are mirrored into SelectionManager. A content observer is registered on
 * external media, and dataChanged, blockResumeUpdate and reloadDelay decide when onResume or a
 * delete starts a reload.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.obrara.storage.BitmapUtils;
import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.setting.person.PersonData;
import com.priralio.pluscamera.story.setting.person.PersonManager;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryData;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryDatabase;
import com.priralio.pluscamera.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MediaDataManager {

	/**
	 * Shared instance: create always replaces it, getInstance builds one only when none exists,
	 * and destroy clears it only when handed this same manager.
	 */
	private static MediaDataManager instance;
    private final SelectionManager selection;
    private ContentObserver mediaObserver;

    ItemListener itemListener = null;
	MediaListener mediaListener;
	LoadListener loadListener;
	int version = 0;
	int currentIndex = -1;

	/**
	 * The lookups below assume the layout SortTask builds. Row indexes run 0, 1, 2 ... in list
	 * order, and a group's chunks sit next to each other. The group's first chunk sits at the list
	 * position equal to the group's number, which is why group scans start at
	 * sections.get(groupIndex).
	 */
	ArrayList<MediaItem> sections = new ArrayList<MediaItem>();
	ArrayList<MediaItem> filteredSections = new ArrayList<MediaItem>();
	/**
	 * Maps a group number to its chunks; countItemsBefore and findPosition read keys from 0 upward
	 * and expect each one to be present.
	 */
	Map<Integer, List<MediaItem>> sectionsByGroup = new HashMap<Integer, List<MediaItem>>();

	/**
	 * Keyed by group number; selectGroup, getGroupHead and getSections read it and treat entry 0
	 * of each list as the group's head.
	 */
	Map<Integer, List<MediaItem>> groupedSections = new HashMap<Integer, List<MediaItem>>();
	
    /**
     * Items of the current tab other than stories and empty-mime placeholders, in sort order.
     * SortTask builds a new list and the main thread swaps it in whole.
     */
    private ArrayList<GalleryItem> contentItems = new ArrayList<GalleryItem>();
    /**
     * Holds every story and MediaStore item, filled and sorted by MediaLoader on its own thread.
     * The DATE tab, FolderLoader and AnniversaryLoader all read it, so they give full results only
     * after a load has finished.
     */
    private ArrayList<GalleryItem> allItems = new ArrayList<GalleryItem>();
    private ArrayList<GalleryItem> personItems = new ArrayList<GalleryItem>();
    private ArrayList<GalleryItem> anniversaryItems = new ArrayList<GalleryItem>();
    /**
     * Maps a folder path (the file path up to its last slash) to that folder's items in allItems
     * order; FolderLoader rebuilds it.
     */
    private HashMap<String, ArrayList<GalleryItem>> folderMap = new HashMap<String, ArrayList<GalleryItem>>();
    /**
     * Holds one head item per folder, with the Storage.DIRECTORY folder first when it has items
     * and the rest in the map's iteration order.
     */
    private ArrayList<GalleryItem> folderFirstItems = new ArrayList<GalleryItem>();
    /**
     * All folder items laid out folder by folder, in the same order as folderFirstItems; the
     * FOLDER tab sorts this list.
     */
    private ArrayList<GalleryItem> folderItems = new ArrayList<GalleryItem>();
    
	/**
	 * Each start method cancels the previous worker first. cancel only sets a flag that the thread
	 * checks in its loop, so an old thread may still finish its current step.
	 */
	private MediaLoader loadThread;
	private SortTask sortTask;
	private PersonLoader personThread;
	private FolderLoader folderThread;
	private AnniversaryLoader anniversaryThread;
	/**
	 * Set by markDataChanged or setDataChanged. It is cleared when a load starts at once or when
	 * MediaLoader ends, and onResume reloads only while it is set.
	 */
	boolean dataChanged;
	/**
	 * When positive, scheduleReload posts a delayed ReloadRunnable instead of loading now.
	 */
	long reloadDelay;
    /**
     * Raised by scheduleReload and lowered only at the end of MediaLoader.run, so onResume does
     * not schedule a second reload while one is pending.
     */
    private boolean blockResumeUpdate = false;
    /**
     * Bound to the constructing thread's looper; workers post their results through it so the list
     * swaps happen on that thread.
     */
    final Handler mainHandler = new Handler();
    /**
     * SortTask stores the item with this path in focusedItem; MediaLoader clears focusedItem at
     * the start of every load.
     */
    String focusedPath = null;
    GalleryItem focusedItem;
    
    final Context context;
    
    /**
     * Registers the content observer right away, so each manager built here keeps receiving media
     * changes until it is passed to destroy.
     */
    public MediaDataManager(Context context) {
    	this.context = context;
    	selection = SelectionManager.getInstance(this.context);
    	registerObserver();
    }

    public static MediaDataManager create(Context context) {
    	instance = new MediaDataManager(context);
    	return instance;
    }

    public static MediaDataManager getInstance(Context context) {
   		if(instance == null) instance = new MediaDataManager(context);
   		return instance;
    }
    
    /**
     * Unregisters the observer, cancels all workers and empties every list, with a change
     * notification. The shared instance is cleared only when it is this manager, so destroying an
     * older one leaves a newer instance in place.
     */
    public static void destroy(MediaDataManager manager) {
    	if(manager != null) {
    		manager.unregisterObserver();
    		manager.reset(true);  
    	} 
    	if(manager == instance) instance = null;
    }

    /**
     * Cancels the person loader before clearing, so a running loader stops adding items at its
     * next per-item check.
     */
    public void clearPersonItems() {
    	stopPersonLoad();

    	personItems.clear();
    }

    /**
     * Cancels every worker, then empties all lists and resets currentIndex. With notify true, the
     * media listener gets onMediaChanged(false).
     */
    public void reset(boolean notify) {
    	clearPersonItems();
    	stopLoad();
    	stopSort();
    	stopFolderLoad();
    	stopAnniversaryLoad();

    	contentItems.clear();
    	allItems.clear();
    	folderFirstItems.clear();
    	folderItems.clear();
    	anniversaryItems.clear();
    	folderMap.clear();
    	sections.clear();
    	filteredSections.clear();
    	sectionsByGroup.clear();
    	folderMap.clear();
    	currentIndex = -1;
    	if(notify && mediaListener != null) {
    		mediaListener.onMediaChanged(false);
    	}
    }

	/**
	 * Reloads only when data has changed and no reload is pending. Otherwise it sets reloadDelay
	 * back to 0, so the next scheduleReload loads at once.
	 */
	public void onResume() {
		if(!blockResumeUpdate) {
			if(dataChanged) {
				Logger.debug("mBlockedResumeUpdate : " + blockResumeUpdate + ", bDataChanged : " + dataChanged);
				scheduleReload();
			} else {
				reloadDelay = 0;
			}
		}
	}
	
	public void setFocusedPath(String path) {
		focusedPath = path;
	}
	
	public void markDataChanged() {
		dataChanged = true;
	}
	
	public void setDataChanged(boolean changed) {
		dataChanged = changed;
	}
	
	/**
	 * Unregisters any earlier observer first, so repeated calls never leave two registered;
	 * watching the external Files URI with descendants covers both image and video rows.
	 */
	private void registerObserver() {
		unregisterObserver();
		
		mediaObserver = new MediaObserver(this, new Handler());
		context.getContentResolver().registerContentObserver(Files.getContentUri("external"), true, mediaObserver);
	}
	
	private void unregisterObserver() {
		if(mediaObserver != null) {
			context.getContentResolver().unregisterContentObserver(mediaObserver);
			mediaObserver = null;
		}
	}
	
	public void setLoadListener(LoadListener listener) {
		loadListener = listener;
	}

	public void setMediaListener(MediaListener listener) {
		mediaListener = listener;
	}

	public void setItemListener(ItemListener listener) {
		itemListener = listener;
	}

    public interface MediaListener {
        void onMediaChanged(boolean changed);
        void onMediaSorted(boolean sorted);
        void onMediaLoaded(boolean changed);
    }

    public interface LoadListener {
        void onLoadFinished(boolean success);
    }

    public interface ItemListener {
    	void onItemSelected(GalleryItem item);
    }


	/**
	 * With a positive reloadDelay, e.g. 500 after reloadAfter(500), a ReloadRunnable is posted to
	 * run after 500 ms. With 0 the load starts now and dataChanged and currentIndex are reset.
	 * blockResumeUpdate is raised either way.
	 */
	public void scheduleReload() {
		blockResumeUpdate = true;
		if(reloadDelay > 0) {
			mainHandler.postDelayed(new ReloadRunnable(this), reloadDelay);
		} else {
			dataChanged = false;
			currentIndex = -1;
			startLoad();
		}
	}
	
	/**
	 * The delay stays stored, so later reloads, such as the one after a delete, are also delayed
	 * until onResume finds no change and sets it back to 0.
	 */
	public void reloadAfter(long delayMillis) {
		reloadDelay = delayMillis;
		scheduleReload();
	}
	
	public void setReloadDelay(long delayMillis) {
		reloadDelay = delayMillis;
	}
	
	/**
	 * Story items, marked by the image/story mime type, are deleted by id from the story provider.
	 * All others are deleted by id from the video or image table chosen by isVideo. Person items
	 * are dropped and a reload scheduled only when the provider reports a removed row; otherwise,
	 * or for null, it returns false.
	 */
	public boolean deleteItem(GalleryItem item) {
		if(item == null) return false;
		GalleryItem[] items = new GalleryItem[] {item};
		
		if(!TextUtils.isEmpty(item.mimeType) && item.mimeType.equals("image/story")) {
			Uri deleteUri = ContentUris.withAppendedId(StoryContract.ItemEntry.CONTENT_URI, item.id);
			if(context.getContentResolver().delete(deleteUri, null, null) > 0) {
				removeFromPersonItems(items);
				scheduleReload();
				return true;
			}
		} else {
			Uri uri = item.isVideo ? Video.Media.EXTERNAL_CONTENT_URI : Images.Media.EXTERNAL_CONTENT_URI;
			Uri deleteUri = ContentUris.withAppendedId(uri, item.id);
			if(context.getContentResolver().delete(deleteUri, null, null) > 0) {
				removeFromPersonItems(items);
				scheduleReload();
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs a DeleteMediaTask on a new thread on each call and returns at once; the listener is
	 * handed to that task.
	 */
	public void deleteItemsAsync(GalleryItem[] items, Runnable listener) {
		Thread backgroundThread = new Thread(new DeleteMediaTask(this,items, listener));
		backgroundThread.start();
	}

	/**
	 * Checks the head chunk of the group at position and unchecks every other head, assuming the
	 * groupedSections keys run from 0 to size - 1.
	 */
	public void selectGroup(int position) {

		for(int index = 0; index < groupedSections.keySet().size(); index++){
			if(index == position){
				groupedSections.get(index).get(0).isChecked = true;
			}else{
				groupedSections.get(index).get(0).isChecked = false;
			}
		}


	}

	public int getSectionCount() {
    	return sections.size();
    }

	public int getGroupCount(){
		return ((groupedSections == null) && (groupedSections.isEmpty())) ? 0 : groupedSections.size();
	}

	/**
	 * Returns null when the group is missing or empty, otherwise its first chunk.
	 */
	public MediaItem getGroupHead(int groupIndex){

		List<MediaItem> mediaList = groupedSections.get(groupIndex);


		return ((mediaList == null) || (mediaList.isEmpty())) ? null : mediaList.get(0) ;
	}

	/**
	 * Starts at list position groupIndex, where the group's first chunk sits, and walks on while
	 * chunks keep that group number. canLoadImage and canLoadVideo may read the file, so this can
	 * be slow on the calling thread.
	 */
	public boolean hasLoadableItem(int groupIndex, boolean isVideo) {
		for(int index = groupIndex; index < sections.size(); index++) {
			MediaItem item = sections.get(index);
			if(item.groupIndex != groupIndex) break;
			
			for(GalleryItem galleryItem : item.rows) {
				if(isVideo) {
					if(canLoadVideo(galleryItem)) {
						return true;
					}
				}
				else {
					if(canLoadImage(galleryItem)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the anniversary flag of the first row of the group's first non-empty chunk; only
	 * that one row is checked.
	 */
	public boolean isAnniversaryGroup(int groupIndex) {
		for(int index = groupIndex; index < sections.size(); index++) {
			MediaItem item = sections.get(index);
			if(item.groupIndex != groupIndex) break;

			if(item.rows.length > 0){
				return item.rows[0].anniversary;
			}
		}
		return false;
	}


    /**
     * Returns null past the end, but a negative index throws.
     */
    public MediaItem getSection(int index) {
    	return index < sections.size() ? sections.get(index) : null;
    }

	/**
	 * Unlike getSection, an out-of-range section throws; an out-of-range row gives null.
	 */
	public GalleryItem getItem(int section, int index) {
		MediaItem item = sections.get(section);
		return item.rows.length > index ? item.rows[index] : null;
	}

	public int getItemCount() {
		return contentItems != null ? contentItems.size() : 0;
	}

	/**
	 * Returns null for an index past the end.
	 */
	public GalleryItem getItemAt(int index) {
		return contentItems != null && contentItems.size() > index ? contentItems.get(index) : null;
	}

	/**
	 * Returns -1 for an index past the end.
	 */
	public int getItemIndex(int index) {
		return contentItems != null && contentItems.size() > index ? contentItems.get(index).index : -1;
	}

	/**
	 * Matches on groupIndex and index, that is the position of the item's chunk and its flat
	 * index. When nothing matches, the result is 0.
	 */
	public int indexOfItem(GalleryItem item) {
		int index = 0;
		if(contentItems != null) {
			for(int i = 0; i < contentItems.size(); i++) {
				GalleryItem galleryItem = contentItems.get(i);
				if(galleryItem.groupIndex == item.groupIndex && galleryItem.index == item.index) {
					return i;
				}
			}
		}
		return index;
	}

	/**
	 * Binary search over chunks ordered by their first row index. Example: with chunks starting at
	 * 0, 6 and 12, index 8 lands on middle chunk 1, which spans 6 to 11, so its row 2 is returned.
	 * Index 14 goes right to chunk 2.
	 */
	public GalleryItem findItemByIndex(int index) {
		return binarySearchItem(index, 0, getSectionCount());
	}

	/**
	 * Relies on each chunk's indexes being consecutive, so findItemInSection can pick the row by
	 * offset. A negative index or an empty range gives null.
	 */
	private GalleryItem binarySearchItem(int index, int left, int right) {
		if(index < 0 || left >= right) return null;
		int middle = left + (right - left) / 2;

		if(middle >= sections.size()) return null;
		
		MediaItem item = sections.get(middle);
		GalleryItem result = findItemInSection(item, index);
		return result != null ? result : item.rows[0].index < index ? binarySearchItem(index, middle + 1, right) : binarySearchItem(index, left, middle);
	}
	
	/**
	 * Copies the item's fields into a new MediaData, with mediaType 1 for video and 0 for image;
	 * returns null when the index matches no item.
	 */
	public MediaData getMediaData(int index) {
		MediaData data = null;
		GalleryItem item = findItemByIndex(index);
		if(item != null) {
			data = new MediaData();
			data.mediaType = item.isVideo ? 1 : 0;
			data.id = item.id;
			data.path = item.path;
			data.title = item.title;
			data.size = item.size;
			data.duration = item.duration;
		}
		return data;
	}
	
	/**
	 * Gives the same result as findItemByIndex, null included.
	 */
	public GalleryItem getItemSafe(int index) {
		GalleryItem item = findItemByIndex(index);
		if(item == null) {
			return null;
		}
		return item;
	}

	/**
	 * Linear scan over every chunk's rows. It skips items with an empty path and returns the first
	 * exact path match.
	 */
	public GalleryItem findItemByPath(String path) {
		GalleryItem item = null;
		for(int i = 0; i < sections.size(); i++) {
			for(GalleryItem row : sections.get(i).rows) {
				item = row;
				String localPath = item.path;
				if(!TextUtils.isEmpty(localPath)) {
					if(localPath.compareTo(path) == 0) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * When selection.isNoneOrDelete() is false, items whose size was unknown at sort time cannot
	 * be selected. A refused select returns false and leaves the flag alone, and listeners refresh
	 * only on an actual change. The group's all-selected flag is recomputed even when itemIndex is
	 * past the row count.
	 */
	public boolean setSectionItemSelected(int sectionIndex, int itemIndex, boolean selected) {
		MediaItem item = sections.get(sectionIndex);
		if(item.rows.length > itemIndex) {
			GalleryItem galleryItem = item.rows[itemIndex];
			if(!selection.isNoneOrDelete()) {
				if(galleryItem.sizeUnknown) return false;
			}
			
			if(galleryItem.selected != selected) {
				if(selected) {
					if(!selection.select(galleryItem)) {
						return false;
					}
				} else {
					selection.deselect(galleryItem);
				}
				galleryItem.selected = selected;
				selection.refreshListeners();
			}
		}
		updateGroupSelectable(item.groupIndex);
		return true;
	}
	
	/**
	 * item.groupIndex is the position of the item's own chunk, so that chunk's groupIndex gives
	 * the group number. Example: the seventh item of a group whose first chunk is 3 lives in chunk
	 * 4, whose groupIndex is 3.
	 */
	public boolean setItemSelected(GalleryItem item, boolean selected) {
		if(item.selected != selected) {
			if(selected) {
				if(!selection.select(item)) {
					return false;
				}
			} else {
				selection.deselect(item);
			}
			item.selected = selected;
			selection.refreshListeners();
		}
		updateGroupSelectable(sections.get(item.groupIndex).groupIndex);
		return true;
	}

	/**
	 * Clears the chunk and row flags in sections, then SelectionManager's own selection.
	 */
	public void clearSelection() {
		for(MediaItem item : sections) {
			if(item != null && item.rows != null) {
				item.selected = false;
				GalleryItem[] rows = item.rows;
				for(int i = 0; i < rows.length; i++) {
					rows[i].selected = false;
				}
			}
		}
		selection.clearSelection();
	}
	
	/**
	 * Visits the group's chunks from list position groupIndex. In share-photo or share-video mode,
	 * once canAddPhoto or canAddVideo says no, the remaining changed rows of that chunk are forced
	 * unselected without calling select. isCanAdd resets for the next chunk. Rows whose select is
	 * refused are skipped and do not count as changed.
	 */
	public boolean setGroupSelected(int groupIndex, boolean selected) {
		boolean result = false;

		for(int index = groupIndex; index < sections.size(); index++) {
			MediaItem item = sections.get(index);
			if(item.groupIndex != groupIndex) break;
			
			if(item.rows != null) {
				GalleryItem[] rows = item.rows;
				boolean isCanAdd = true;
				for(int i = 0; i < rows.length; i++) {
					GalleryItem galleryItem = rows[i];
					if(galleryItem.selected != selected) {
						if(selected) {
							if(selection.getMode() == SelectionManager.SelectionMode.SHARE_PHOTO){
								if(selection.canAddPhoto()) {
									if(!selection.select(galleryItem)) {
										continue;
									}
								}else{
									isCanAdd = false;
								}
							}else if(selection.getMode() == SelectionManager.SelectionMode.SHARE_VIDEO){
								if(selection.canAddVideo()) {
									if(!selection.select(galleryItem)) {
										continue;
									}
								}else{
									isCanAdd = false;
								}
							}else {
								if(!selection.select(galleryItem)) {
									continue;
								}
							}
						} else {
							selection.deselect(galleryItem);
						}

						if(isCanAdd){
							galleryItem.selected = selected;
						}else{
							galleryItem.selected = false;
						}
						result = true;
					}
				}
				// The head chunk's flag is true only when something changed and the call was
				// selecting; it is rewritten after each chunk.
				sections.get(groupIndex).selected = (result & selected);
			}
		}
		// Listeners refresh once, and only when at least one row changed.
		if(result) {
			selection.refreshListeners();
		}
		return result;
	}
	
	/**
	 * The group head counts as fully selected unless some row that canSelect accepts is still
	 * unselected. When all such rows are selected, the limit toast flag is reset.
	 */
	private void updateGroupSelectable(int groupIndex) {
		boolean result = true;
		for(int index = groupIndex; index < sections.size(); index++) {
			MediaItem item = sections.get(index);
			if(item.groupIndex != groupIndex) break;
			
			if(item.rows != null) {
				GalleryItem[] rows = item.rows;
				for(int i = 0; i < rows.length; i++) {
					if(selection.canSelect(rows[i], true) && !rows[i].selected) {
						result = false;
						sections.get(groupIndex).selected = result;
						return;
					}
				}
			}
		}
		
		SelectionManager.limitToastShown = false;
		sections.get(groupIndex).selected = result;
	}

	/**
	 * Maps an index to a row by its offset from the first row's index; e.g. rows 6 to 11 and index
	 * 8 give rows[2]. Needs non-empty rows.
	 */
	private GalleryItem findItemInSection(MediaItem section, int index) {
		int firstIndex = section.rows[0].index;
		int lastIndex = section.rows[section.rows.length - 1].index;
		if(firstIndex <= index && lastIndex >= index) {
			return section.rows[index - firstIndex];
		}
		return null;
	}

	/**
	 * Returns x as the chunk's position in sections and y as the row within it, or null when no
	 * chunk holds the index. It uses the same search as findItemByIndex.
	 */
	public Point getItemPoint(int index) {
		return binarySearchPoint(index, 0, getSectionCount());
	}

	private Point binarySearchPoint(int index, int left, int right) {
		Point point;
		if(left >= right) return null;
		int middle = left + (right - left) / 2;

		MediaItem item = sections.get(middle);
		point = pointInSection(item, index);
		if(point != null) {
			point.x = middle;
		} else {
			point = item.rows[0].index < index ? binarySearchPoint(index, middle + 1, right) : binarySearchPoint(index, left, middle);
		}

		return point;
	}

	/**
	 * binarySearchPoint overwrites the -1 in x with the chunk position.
	 */
	private Point pointInSection(MediaItem section, int index) {
		int firstIndex = section.rows[0].index;
		int lastIndex = section.rows[section.rows.length - 1].index;
		if(firstIndex <= index && lastIndex >= index) {
			return new Point(-1, index - firstIndex);
		}
		return null;
	}
	
	/**
	 * Flags any running loader to cancel and starts a fresh MediaLoader. The cancelled loader
	 * posts nothing, but it still clears blockResumeUpdate and dataChanged when it ends.
	 */
	final void startLoad() {
		stopLoad();
		loadThread = new MediaLoader();
		loadThread.start();
	}

	private void stopLoad() {
		if(loadThread != null) {
			loadThread.cancel();
			loadThread = null;
		}
	}
	
	/**
	 * Always starts a new SortTask, cancelling any running one.
	 */
	public void sortItems() {
		startSort();
	}
	
	private void startSort() {
		stopSort();
		sortTask = new SortTask();
		sortTask.start();
	}
	
	private void stopSort() {
		if(sortTask != null) {
			sortTask.cancel();
			sortTask = null;
		}
	}

	/**
	 * Cuts the current tab's list into chunks of at most six rows and starts a new group whenever
	 * the grouping key changes. The key is the day for DATE and ANNIVERSARY, personPosition for
	 * PERSON and folder for FOLDER. It writes index and groupIndex into the shared item objects
	 * and posts its results to the main thread.
	 */
	class SortTask extends Thread {
		final MediaDataManager manager = MediaDataManager.this;
		private boolean cancelled = false;

		private SortTask() {}

		public void cancel() {
			cancelled = true;
		}

		public void run() {
			// With these start values, the first item opens a group unless its key equals them.
			long date = -1;
			int person = -1;
			String folder = "";

			int dateTakenCount = 0;
			int index = 0;
			long start = System.currentTimeMillis();
			int groupIndex = 0;

			// Chunk size: a group of 14 items becomes chunks of 6, 6 and 2, all with the same
			// groupIndex.
			int itemSize = 6;
			
			MediaItem sectionList = null;
			// first section of the current group, which holds the group's counters
			MediaItem section = null;
			ArrayList<GalleryItem> data;
			List<GalleryItem> sectionDatas = new ArrayList<GalleryItem>();
			ArrayList<MediaItem> sortedSections = new ArrayList<MediaItem>();
			
			// get Tab Type
            data = new ArrayList<GalleryItem>();
			// The tab is read once, so the whole run sorts one tab's list.
			GalleryTabManager.TabType tabType = GalleryTabManager.getInstance(context).getTabType();
			Logger.debug("sort by : " + tabType);
			
			// Filled locally and handed to the UI thread together with the sorted sections.
			final ArrayList<GalleryItem> contentItems = new ArrayList<GalleryItem>();
			
			try {
			    if(tabType == GalleryTabManager.TabType.DATE) {
			        // Shallow copies: the loaders can clear their lists later without disturbing
			        // this run. The items themselves are shared, though, so the index and
			        // groupIndex set below show up in the source lists too.
			        data = (ArrayList<GalleryItem>) allItems.clone();
			    } else if(tabType == GalleryTabManager.TabType.FOLDER){
			        // Waits for the loader that fills this tab's list so the copy is complete. An
			        // interrupt, or a tab not handled here, leaves data empty and yields no
			        // sections.
			        if(folderThread != null) {
			        	folderThread.join();
			        }
			        data = (ArrayList<GalleryItem>) folderItems.clone();
			    } else if(tabType == GalleryTabManager.TabType.PERSON){
					if(personThread != null) {
			    		personThread.join();
			    	}
					data = (ArrayList<GalleryItem>) personItems.clone();
			    } else if(tabType == GalleryTabManager.TabType.ANNIVERSARY){
					if(anniversaryThread != null) {
						anniversaryThread.join();
					}
					data = (ArrayList<GalleryItem>) anniversaryItems.clone();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Logger.debug("media data list size : " + data.size());

			boolean addNewCategory = false;

			// Cancellation is checked once per item; a cancelled run posts nothing.
			while(index < data.size() && !cancelled) {
				GalleryItem item = data.get(index);
				++dateTakenCount;
				// Remembers the item whose path matches focusedPath; a later match overwrites an
				// earlier one.
				if(focusedPath != null) {
					if(item.path.equals(focusedPath)) {
						focusedItem = item;
					}
				}
				
				long temp = AnniversaryFormatUtils.toDateKey(item.dateTaken);
				int personId = item.personPosition;
				String sameFolder = item.folder;

				if(tabType == GalleryTabManager.TabType.DATE || tabType == GalleryTabManager.TabType.ANNIVERSARY) {
					addNewCategory = date != temp;
				} else if(tabType == GalleryTabManager.TabType.PERSON) {
					addNewCategory = person != personId;
				} else if(tabType == GalleryTabManager.TabType.FOLDER) {
					addNewCategory = !sameFolder.equals(folder);
				}
				
				// Closes the previous group's pending chunk, if any. It then opens a group whose
				// number is the position its first chunk will take in sortedSections.
				if(addNewCategory) {// 같은 날짜끼리가 아닐때

					if(sectionDatas.size() > 0) {
						if(sectionList == null)
							sectionList = new MediaItem();
						
						sectionList.rows = sectionDatas.toArray(new GalleryItem[sectionDatas.size()]);
						sectionList.groupIndex = groupIndex;
						if(tabType == GalleryTabManager.TabType.ANNIVERSARY){//기념일 분류
							for(GalleryItem galleryItem : sectionDatas) {
								if(galleryItem.anniversary) {
									sectionList.isHeader = true;
									break;
								}
							}
						}
						sectionDatas.clear();
						sortedSections.add(sectionList);
					}

					sectionList = new MediaItem();
					groupIndex = sortedSections.size();
					// index is the item's position in the tab list, so indexes run 0, 1, 2 ...
					// across all chunks in order, which the binary searches rely on. groupIndex
					// here is the position of the chunk the item will land in.
					item.index = index;
					item.groupIndex = sortedSections.size();
					
					// Counters live on the group's first chunk: shareCount counts videos, width
					// counts non-video items and height counts the GIFs among them. Stories and
					// items with an empty mime type are not counted.
					if(!TextUtils.isEmpty(item.mimeType) && !item.mimeType.equals("image/story")) {
        				if(item.isVideo) {
        					sectionList.shareCount ++;
        				} else {
        					if(item.mimeType.equals("image/gif")) {
        						sectionList.height++;
        					}
        					sectionList.width ++;
        				}
					}
					// A size of 0 or less marks the item sizeUnknown and adds to totalCount;
					// anniversary placeholders, built with size 0, always land here.
					if(item.size <= 0) {
						item.sizeUnknown = true;
						sectionList.totalCount ++;
					}
					
					// Only real media enter contentItems, so positions there differ from index
					// whenever stories or placeholders are present.
					if(!TextUtils.isEmpty(item.mimeType) && !item.mimeType.equals("image/story")) {
						contentItems.add(item);
					}

					sectionDatas.add(item);
					// The group's header data borrows these chunk fields: id holds the first
					// item's dateTaken, mimeType the folder, title the anniversary name and path
					// the person name.
					sectionList.id = item.dateTaken;
					sectionList.mimeType = item.folder;
					sectionList.title = item.anniversaryName;
					sectionList.path = item.personName;
					
					// Carries a selection made before the reload over to the newly loaded item
					// with the same id.
					GalleryItem galleryItem = selection.findItemById(item.id);
					if(galleryItem != null) {
						item.selected = galleryItem.selected;
					}
					section = sectionList;
					
					date = temp; //날짜
					person = personId;
					folder = sameFolder; //폴더명
				} else { //같은 날짜
					item.index = index;
					item.groupIndex = sortedSections.size();
					
					if(!TextUtils.isEmpty(item.mimeType) && !item.mimeType.equals("image/story")) {
        				if(item.isVideo) {
        					section.shareCount ++;
        				} else {
        					if(item.mimeType.equals("image/gif")) {
        						section.height++;
        					}
        					section.width ++;
        				}
					}
					if(item.size <= 0) {
						item.sizeUnknown = true;
						section.totalCount ++;
					}
					
					if(!TextUtils.isEmpty(item.mimeType) && !item.mimeType.equals("image/story")) {
						contentItems.add(item);
					}

					sectionDatas.add(item);
					
					// Six rows fill a chunk. It is added with the group's number and sectionList
					// is cleared, so the next row of the same group starts a new chunk object at
					// the next position.
					if(sectionDatas.size() >= itemSize) {
						if(sectionList == null)
							sectionList = new MediaItem();
						sectionList.rows = sectionDatas.toArray(new GalleryItem[sectionDatas.size()]);
						if(tabType == GalleryTabManager.TabType.ANNIVERSARY){//기념일 분류
							for(GalleryItem galleryItem : sectionDatas) {
								if(galleryItem.anniversary) {
									sectionList.isHeader = true;
									break;
								}
							}
						}
						sectionList.groupIndex = groupIndex;
						sortedSections.add(sectionList);
						sectionDatas.clear();
						sectionList = null;
					}
					
					GalleryItem galleryItem = selection.findItemById(item.id);
					if(galleryItem != null) {
						item.selected = galleryItem.selected;
					}
				}
				index++;
			}

			// Flushes the last partial chunk once the loop ends.
			if(sectionDatas.size() > 0) {
				if(sectionList == null)
					sectionList = new MediaItem();

				sectionList.rows = sectionDatas.toArray(new GalleryItem[sectionDatas.size()]);
				if(tabType == GalleryTabManager.TabType.ANNIVERSARY){//기념일 분류
					for(GalleryItem galleryItem : sectionDatas) {
						if(galleryItem.anniversary) {
							sectionList.isHeader = true;
							break;
						}
					}
				}
				sectionList.groupIndex = groupIndex;
				sortedSections.add(sectionList);
				sectionDatas.clear();
			}
			Logger.debug("**** Sort MediaData Time=" + (System.currentTimeMillis() - start) + "ms, content count : " + dateTakenCount);

			// The two posts run in order on the main thread, so contentItems is swapped before
			// MediaSortTask applies the sections.
			if(!cancelled) {
				mainHandler.post(new Runnable() {
					public void run() {
						manager.contentItems = contentItems;
					}
				});
				mainHandler.post(new MediaSortTask(this, sortedSections, dateTakenCount));
			}
		}
	}
	
	/**
	 * True when every row is selected; a chunk with no rows counts as fully selected.
	 */
	boolean isSectionFullySelected(MediaItem item) {
		if(item.rows != null) {
			for(GalleryItem galleryItem : item.rows) {
				if(!galleryItem.selected) {
					return false;
				}
			}
		}
		return true;
	}

    /**
     * Flattens each person's face images into GalleryItems tagged with personPosition and
     * personName. It fills the shared personItems on this thread, and SortTask joins this thread
     * before copying the list.
     */
    private class PersonLoader extends Thread {
    	private boolean cancelled = false;
		private ArrayList<PersonData> mReturn = new ArrayList<PersonData>();
		
		public void cancel() {
			cancelled = true;
		}
		
		@TargetApi(11)
		public void run() {

			long start = System.currentTimeMillis();
			Logger.debug("**************** start getPersonDatas *********************");
			mReturn = PersonManager.getInstance(context).loadPersons();
			Logger.debug("**** Person get PersonDatas Time=" + (System.currentTimeMillis() - start) + "ms");
			Logger.debug("Person Load person media data count : " + mReturn.size());
			// The list is emptied before the loop, so a cancelled run leaves only the items added
			// before the cancel check fired.
			personItems.clear();
			
			for(int i = 0 ; i < mReturn.size() ; i++)
			{
				for(int j = 0 ; j < mReturn.get(i).images.size(); j++)
				{
					if (cancelled)
	                {
	                    return;
	                }
					FaceInfo faceInfo =  mReturn.get(i).images.get(j);
					GalleryItem item = new GalleryItem();
					item.id = faceInfo.id;
					item.title = faceInfo.title;
					item.path = faceInfo.path;
					item.mimeType = faceInfo.mimeType;
					item.isVideo = false;
					item.duration = 0;
					item.size = faceInfo.size;
					// The orientation arrives as text; a value that is not an integer throws out
					// of run and leaves personItems partly filled.
					item.orientation = Integer.parseInt(faceInfo.orientation);
					item.dateTaken = faceInfo.dateTaken;
					item.personPosition = mReturn.get(i).position;
					item.personName = mReturn.get(i).name;
					personItems.add(item);
				}
			} 
			
			Logger.debug("**** Init Person MediaData Time=" + (System.currentTimeMillis() - start) + "ms, count : " + personItems.size());
			super.run();
		}        
    }
    
	/**
	 * Reads story entries, where supported, then MediaStore images and videos into allItems. It
	 * sorts them with FolderDescComparator and posts MediaLoadedNotifier to the main thread.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class MediaLoader extends Thread {
    	final MediaDataManager manager = MediaDataManager.this;
    	private boolean cancelled = false;
    	private Comparator<GalleryItem> dateComparator = new FolderDescComparator(this);
    	
    	private MediaLoader() {}
    	
    	public void cancel() {
    		cancelled = true;
    	}
    	
    	/**
    	 * Queries the story provider with no filter and no order; the rows keep provider order
    	 * until the final sort.
    	 */
    	private Cursor queryStoryCursor(){
    		String projection[] = {
    				"_id",//0
    				"_data",//1
    				"date",//2
    				"date_string",//3
    				"duration",//4
    				"json_string_title",//5
    		};
    		
    		Cursor cur = context.getContentResolver().query(
    				StoryContract.ItemEntry.CONTENT_URI, 
    				projection,
    				null, 
    				null, 
    				null);
    		return cur;
    	}
    	
    	/**
    	 * media_type 1 and 3 are MediaStore's image and video types, further limited by mime
    	 * prefix. Rows come newest first by datetaken, falling back to date_modified, which is in
    	 * seconds, times 1000 so both compare in milliseconds. date_added and ascending _id break
    	 * ties.
    	 */
    	private Cursor queryMediaCursor() {
    		Uri contentUri = Files.getContentUri("external");
    		// the selection closes the WHERE clause early so that a GROUP BY can be appended
    		return context.getContentResolver().query(
    				contentUri,
    				new String[] {
    						Images.Media._ID,//0
    						Images.Media.TITLE,//1
    						Images.Media.DATA,//2
    						Images.Media.DATE_ADDED,//3
    						FileColumns.MEDIA_TYPE,//4
    						Images.Media.MIME_TYPE,//5
    						Images.Media.SIZE,//6
    						Images.Media.DATE_TAKEN,//7
    						Video.Media.DURATION,//8
    						Images.Media.ORIENTATION,//9
    						Images.Media.WIDTH,//10
    						Images.Media.HEIGHT//11
    				},
    				"(media_type=1 or media_type=3) and (mime_type like 'image/%' or mime_type like 'video/%')) GROUP BY 1,(1",
    				null,
    				"case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, date_added DESC, _id ASC");
    	}
    	
		public void run() {
    		long start = System.currentTimeMillis();
    		// Cleared at the start so an old focus does not survive the reload; SortTask sets it
    		// again.
    		focusedItem = null;
    		// Cleared and refilled in place on this thread, so other threads that read it during a
    		// load see a partial list.
    		allItems.clear();
    		
    		GalleryItem item;
			Cursor cursor = null;
			final boolean isJellyBeanOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
			
			int dateTakenCount = 0;

			// Stories are read only from Jelly Bean up and only when DeviceUtils does not disable
			// them.
			if(isJellyBeanOrHigher && !DeviceUtils.isStoryDisabled()) {
				cursor = queryStoryCursor();
				
				if(cursor != null && cursor.getCount() > 0 ) {
					cursor.moveToFirst();
					while(!cancelled) {
						item = new GalleryItem();
						item.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
						item.title = cursor.getString(cursor.getColumnIndexOrThrow("json_string_title"));
						item.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
						// The folder is the path up to its last slash; e.g. a/b/c.jpg gives a/b.
						String filePath = item.path.trim();
						item.folder = filePath.substring(0, filePath.lastIndexOf("/"));
						// setting size different story size..
						item.size = 1;
						// The story mime type routes these items to the story provider in
						// deleteItem and keeps them out of contentItems and the counters. The size
						// of 1 keeps them out of the unknown-size count.
						item.mimeType = "image/story";
						item.isVideo = false;
						item.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
						item.orientation = 0;
						item.dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
						
						++dateTakenCount;
						allItems.add(item);
						if(!cursor.moveToNext()) {
							break;
						}
                    }
					cursor.close();
                    cursor = null;
				} else if(cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			
			// The media cursor is queried even when stories were skipped; a null or empty cursor
			// adds nothing.
			cursor = queryMediaCursor();
       		 	
                if(cursor != null && cursor.getCount() > 0) {
                	
                	cursor.moveToFirst();
                	while(!cancelled) {
                		item = new GalleryItem();
                		
                		item.id = cursor.getLong(cursor.getColumnIndex(Images.Media._ID));
                		item.title = cursor.getString(cursor.getColumnIndex(Images.Media.TITLE));
                		item.path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
                		// setting folder
                		String filePath = item.path.trim();
                		// A path without a slash becomes its own folder.
                		int filePathLength = filePath.lastIndexOf("/");
                		if(filePathLength == -1) {
                			item.folder = filePath;
                		}else{
                			item.folder = filePath.substring(0, filePathLength);
                		}

                		item.size = cursor.getLong(cursor.getColumnIndex(Images.Media.SIZE));
                		item.mimeType = cursor.getString(cursor.getColumnIndex(Images.Media.MIME_TYPE));
                		item.isVideo = cursor.getInt(cursor.getColumnIndex(FileColumns.MEDIA_TYPE)) == FileColumns.MEDIA_TYPE_VIDEO;
                		item.duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
                		item.orientation = cursor.getInt(cursor.getColumnIndex(Images.Media.ORIENTATION));
                		item.dateTaken = cursor.getLong(cursor.getColumnIndex(Images.Media.DATE_TAKEN));
                		item.width = cursor.getInt(cursor.getColumnIndex(Images.Media.WIDTH));
                		item.height = cursor.getInt(cursor.getColumnIndex(Images.Media.HEIGHT));
                		 
                		 // date_added is in seconds, so it is scaled to milliseconds; e.g. 100
                		 // becomes 100000.
                		 if(item.dateTaken == 0) {
                			 item.dateTaken = cursor.getLong(cursor.getColumnIndex(Images.Media.DATE_ADDED)) * 1000;
                		 }

                		 ++dateTakenCount;
                		 
                		 allItems.add(item);

                		 if(!cursor.moveToNext()) {
                			 break;
                		 }
                	}
                	
                	cursor.close();
                	cursor = null;
                }
                else if (cursor != null)
                {
                	cursor.close();
                	cursor = null;
                }
             
			Logger.debug("**** Load MediaData Time=" + (System.currentTimeMillis() - start) + "ms, content count : " + dateTakenCount);

			if(allItems != null && !allItems.isEmpty()) {
				Collections.sort(allItems, dateComparator);
			}
			
			// A cancelled load posts nothing, but the flags below are still cleared, which lets
			// onResume schedule a reload again.
			if(!cancelled) {
				mainHandler.post(new MediaLoadedNotifier(this));
			}
			blockResumeUpdate = false;
			dataChanged = false;
		}
    }
	
	/**
	 * Returns null when no group has this id.
	 */
	public List<MediaItem> getSections(int id) {
		return groupedSections.get(id);
	}
	
	/**
	 * Flags any running person loader to stop before starting a new one; SortTask waits on the
	 * newest thread when the PERSON tab sorts.
	 */
	public void startPersonLoad() {
		stopPersonLoad();
		personThread = new PersonLoader();
		personThread.start();
	}

	public void stopPersonLoad() {
		if(personThread != null) {
			personThread.cancel();
	        personThread = null;
		}
    }
	
	public void startAnniversaryLoad() {
		stopAnniversaryLoad();
		anniversaryThread = new AnniversaryLoader();
		anniversaryThread.start();
	}
	
	/**
	 * Picks from allItems the items whose month and day fall on an enabled anniversary. It then
	 * adds one placeholder for each enabled day that no item matched and sorts everything with
	 * DateDescComparator.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class AnniversaryLoader extends Thread {
    	private boolean cancelled = false;
    	private Comparator<GalleryItem> dateComparator = new DateDescComparator(this);
    	private AnniversaryData[][] anniversaryGrid;
    	
    	private AnniversaryLoader() {}
    	
    	public void cancel() {
    		cancelled = true;
    	}
    	
		public void run() {
			long start = System.currentTimeMillis();
			// The grid is read as [month 1-12][day 1-31], matching the month + 1 below and the 13
			// by 32 scan later.
			anniversaryGrid = AnniversaryDatabase.getInstance(context).buildDateGrid();
			anniversaryItems.clear();
			
			for(int i = 0; i < allItems.size(); i++) {
				if(cancelled) return;
				GalleryItem galleryItem = allItems.get(i);
				if(galleryItem != null) {
					Calendar cal = AnniversaryFormatUtils.toCalendar(galleryItem.dateTaken);
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DAY_OF_MONTH);
					// A match names the item after the anniversary and unchecks the cell, so the
					// second pass skips days that already have items.
					if(anniversaryGrid[month][day].isEnabled()) {
						anniversaryGrid[month][day].setChecked(false);
						galleryItem.anniversaryName = anniversaryGrid[month][day].getName();
						anniversaryItems.add(galleryItem);
					}
				}
			}
			
			Logger.debug("anniversary list size : " + anniversaryItems.size());
			try {
	    		// Calendar.DECEMBER + 2 gives 13 rows. Each enabled cell still checked yields a
	    		// placeholder dated that month and day in the current year, at the current time of
	    		// day. It is flagged anniversary, with size 0 and an empty path and mime type, so
	    		// SortTask treats it as an unknown-size header row.
	    		for(int i = 0; i < Calendar.DECEMBER + 2; i++) {
	    			for(int j = 0; j < 32; j++) {
	    				if(cancelled) return;
	    				if(anniversaryGrid[i][j].isEnabled() && anniversaryGrid[i][j].isChecked()) {
	    					GalleryItem galleryItem = new GalleryItem();
	    					galleryItem.anniversaryName = anniversaryGrid[i][j].getName();
	    					Calendar cal = Calendar.getInstance();
	    					cal.set(Calendar.MONTH, i - 1);
	    					cal.set(Calendar.DAY_OF_MONTH, j);
	    					galleryItem.dateTaken = cal.getTimeInMillis();
	    					galleryItem.anniversary = true;
	    					galleryItem.size = 0;
	    					galleryItem.path = "";
	    					galleryItem.mimeType = "";
	    					
	    					anniversaryItems.add(galleryItem);
	    				}
	    			}
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
			Collections.sort(anniversaryItems, dateComparator);
			Logger.debug("**** Init Anniversary MediaData Time=" + (System.currentTimeMillis() - start) + "ms");
			super.run();
		}
	}

	/**
	 * Counts chunks, not items, in the groups before position; e.g. groups of 2 and 3 chunks give
	 * 5 for position 2. Every group below position must exist in sectionsByGroup.
	 */
	public int countItemsBefore(int position) {
    	int result = 0;
    	for(int i = 0; i < position; i++) {
    		List<MediaItem> groups = sectionsByGroup.get(i);
    		for(MediaItem section : groups) {
    			result++;
    		}
    	}

    	return result;
    }

	public void startFolderLoad() {
		stopFolderLoad();
		folderThread = new FolderLoader();
		folderThread.start();
	}
	
	private void stopAnniversaryLoad() {
		if(anniversaryThread != null) {
			anniversaryThread.cancel();
			anniversaryThread = null;
		}
	}
	
	private void stopFolderLoad() {
		if(folderThread != null) {
			folderThread.cancel();
			folderThread = null;
		}
	}
	
	/**
	 * Buckets allItems by folder, then lays the buckets out with Storage.DIRECTORY first; SortTask
	 * joins this thread before copying folderItems.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class FolderLoader extends Thread {
    	private boolean cancelled = false;
    	
    	public void cancel() {
    		cancelled = true;
    	}	

		@Override
		public void run() {

			long start = System.currentTimeMillis();
			ArrayList<GalleryItem> galleryItems;
			GalleryItem galleryItem;
			TreeSet<String> folderTree = new TreeSet<String>();
			
			folderMap.clear();
			folderItems.clear();
			folderFirstItems.clear();
			
			for(int i = 0; i < allItems.size(); i++) {
				if(cancelled) return;
				galleryItem = allItems.get(i);
				
				// TreeSet.add is true only for a folder not seen before, which starts that
				// folder's list. Later items append to it, keeping allItems order.
				if(folderTree.add(galleryItem.folder)) {
					galleryItems = new ArrayList<GalleryItem>();
					galleryItems.add(galleryItem);
					folderMap.put(galleryItem.folder, galleryItems);
				} else if(folderTree.contains(galleryItem.folder)) {
					galleryItems = folderMap.get(galleryItem.folder);
					galleryItems.add(galleryItem);
				}
			}

			// Storage.DIRECTORY's folder goes first; the loop below skips it, so it appears only
			// once.
			ArrayList<GalleryItem> galleryList = folderMap.get(Storage.DIRECTORY);
			if(galleryList != null && !galleryList.isEmpty()) {
				folderFirstItems.add(galleryList.get(0));
				for(GalleryItem item : galleryList) {
					folderItems.add(item);
				}
			}
			
			// The other folders follow in HashMap iteration order, which is unspecified.
			for(String key : folderMap.keySet()) {
				if(!key.equals(Storage.DIRECTORY)) {
					galleryList = folderMap.get(key);
					folderFirstItems.add(galleryList.get(0));
					for(GalleryItem item : galleryList) {
						folderItems.add(item);
					}
					
				}
			}
	    	
			Logger.debug("**** Init Folder MediaData Time=" + (System.currentTimeMillis() - start) + "ms");
			super.run();
		}
    }

	/**
	 * Searches sectionsByGroup in group, chunk and row order using GalleryItem.equals, and returns
	 * null when the item is absent. The local sections list hides the field of the same name.
	 */
	public ItemPosition findPosition(GalleryItem item) {
		for(int group = 0; group < sectionsByGroup.size(); group++) {
			List<MediaItem> sections = sectionsByGroup.get(group);
			for(int index = 0; index < sections.size(); index++) {
		   		MediaItem section = sections.get(index);
                for(int itemIndex = 0; itemIndex < section.rows.length; itemIndex++) {
                	if(section.rows[itemIndex].equals(item)) {
                		return new ItemPosition(group, index, itemIndex);
                	}
                }
			}
		}
		return null;
	}
	
	/**
	 * Holds the group number, the chunk's position within that group's list and the row within the
	 * chunk, as found by findPosition.
	 */
	class ItemPosition {
		
		int group;
		int index;
		int itemIndex;
		
		public ItemPosition(int group, int index, int itemIndex) {
			this.group = group;
			this.index = index;
			this.itemIndex = itemIndex;
		}

		public int getGroup() {
			return group;
		}

		public int getIndex() {
			return index;
		}

		public int getItemIndex() {
			return itemIndex;
		}
	}
	
	/**
	 * Videos pass, and so do images with a stored width and height. Otherwise the file's bounds
	 * are decoded, and the image fails when they are not positive. Decoded sizes are not stored
	 * back on the item.
	 */
	private boolean canLoadImage(GalleryItem item) {
		boolean result = true;
		if(!item.isVideo) {
			if (item.width <= 0 || item.height <= 0) {
				int width = 0;
    			int height = 0;
    			BitmapFactory.Options options = BitmapUtils.decodeBounds(item.path);
    			if(options != null) {
    				width = options.outWidth;
    				height = options.outHeight;
    			}
    			if(width <= 0 || height <= 0) {
    				result = false; 
    			}
			}
		}
		return result;
	}

	/**
	 * Images pass. A video missing width, height or duration is probed with MediaMetadataRetriever
	 * and the values are written back to the item. Any probe error is swallowed, and the video
	 * fails only when its duration is still not positive.
	 */
	private boolean canLoadVideo(GalleryItem item) {
		boolean result = true;
		if (item.isVideo) {
			if (item.width <= 0 || item.height <= 0 || item.duration <= 0) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(item.path);
					item.width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					item.height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
					item.duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				} catch (Exception ex) {
					
				}
				try {
					retriever.release();
				} catch (java.io.IOException ex) {
				}
				if(item.duration <= 0) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Removes every person item whose path equals a given item's path. index steps back after each
	 * removal so the element shifted into that slot is checked too.
	 */
	public void removeFromPersonItems(GalleryItem[] items) {
		GalleryItem item;
		int index;
		if(personItems != null && !personItems.isEmpty()) {
			for (int i = 0; i < items.length; i++){
				item = items[i];
				for(index = 0; index < personItems.size(); index++) {
					String path = personItems.get(index).path;
					if(path.equals(item.path)) {					
						personItems.remove(index);
						index--;
					}
				}
			}
		}
	}
	
}
