/*
 * Loads the device's images and videos from the MediaStore, arranges them into sections by day,
 * person, anniversary or folder, and tracks which items the user has checked. A reload runs
 * through scheduleReload and startQuery, and MediaQuery fills allItems on a worker thread. The
 * folder, anniversary and person loaders each derive their own list from allItems or from the
 * person store. GroupBuilder then waits on the loader that matches the current filter and cuts
 * that list into sections and rows of at most six items. The results are posted back through
 * handler, and check state is kept in step with the shared GalleryActionState, which is committed
 * after each change.
 */
package com.priralio.pluscamera.story.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;

import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.obrara.storage.BitmapUtils;
import com.priralio.pluscamera.story.setting.person.PersonData;
import com.priralio.pluscamera.story.setting.person.PersonManager;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryData;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class GalleryDataManager
{
	/**
	 * Lazily created single shared instance; getInstance keeps the context passed on the first
	 * call and ignores contexts passed later.
	 */
	private static GalleryDataManager instance;

	final Context       context;

	/**
	 * Flat list of rows; GalleryImage.groupIndex and GalleryGroupData.items both hold indexes into
	 * this list.
	 */
	ArrayList<GalleryGroupData> groups = new ArrayList<GalleryGroupData>();

	/**
	 * Section key to the rows of that section; getGroup, getItem and the hasUnchecked methods
	 * index into these lists.
	 */
	Map<Integer, List<GalleryGroupData>> groupsByKey = new HashMap<Integer, List<GalleryGroupData>>();

	/**
	 * Header position to its rows; setActiveHeader expects keys 0 to n-1, each with a non-empty
	 * list.
	 */
	Map<Integer, List<GalleryGroupData>> headers = new HashMap<Integer, List<GalleryGroupData>>();

	/**
	 * Every queried media item, rebuilt on each MediaQuery run and read by all three loaders, so
	 * those loaders see whatever the last query left here.
	 */
	private ArrayList<GalleryImage>	allItems = new ArrayList<GalleryImage>();

	/**
	 * Filled by PersonLoader; reset leaves it untouched, and only clearPersonItems empties it.
	 */
	private ArrayList<GalleryImage>	personItems = new ArrayList<GalleryImage>();

	/**
	 * Media whose month and day fall on an enabled anniversary, plus placeholders for anniversary
	 * days that have no media.
	 */
	private ArrayList<GalleryImage>	anniversaryItems = new ArrayList<GalleryImage>();

	private ArrayList<GalleryImage>	folderItems = new ArrayList<GalleryImage>();

	/**
	 * Folder path to the items in that folder, in allItems order; FolderLoader rebuilds it from
	 * scratch on each run.
	 */
	private HashMap<String, ArrayList<GalleryImage>> itemsByFolder = new HashMap<String, ArrayList<GalleryImage>>();

	/**
	 * First item of each folder, in the same folder order that FolderLoader uses for folderItems.
	 */
	private ArrayList<GalleryImage> folderHeaders = new ArrayList<GalleryImage>();

	private final GalleryActionState selectionStore;

	private ItemCheckListener selectionListener;

	DataListener      changeListener;

	/**
	 * Delay in milliseconds that scheduleReload passes to postDelayed; 0 makes it query at once.
	 */
	long              reloadDelay;

	/**
	 * Set when a reload was requested while one was already in progress; flushPendingReload acts
	 * on it once loading is false.
	 */
	boolean           reloadPending;

	int               activeHeader = -1;

	/**
	 * True from scheduleReload until MediaQuery finishes its run, cancelled or not.
	 */
	private boolean   loading = false;

	private MediaQuery queryThread;

	private GroupBuilder groupThread;

	private PersonLoader personThread;

	private AnniversaryLoader anniversaryThread;

	private FolderLoader folderThread;

	private ContentObserver contentObserver;

	/**
	 * Created with no arguments, so it posts to the looper of the thread that constructed the
	 * manager; workers use it to hand results back.
	 */
	private final Handler handler = new Handler();

	/**
	 * Used only to sort anniversaryItems before grouping.
	 */
	private Comparator<GalleryImage> dateComparator = new ItemRankComparator(this);

	public GalleryDataManager(final Context context)
	{
		this.context = context;

		selectionStore = GalleryActionState.getInstance(context);

		// contentObserver is still null here, so observeUri registers without unregistering
		// anything.
		startObserving();
	}

	public static GalleryDataManager getInstance(final Context context)
	{
		if (instance == null)
		{
			instance = new GalleryDataManager(context);
		}
		return instance;
	}

	/**
	 * Cancels the query, grouping and anniversary workers and empties every derived collection
	 * except personItems and folderHeaders. internal true skips the onDataCleared callback.
	 */
	public void reset(final boolean internal)
	{

		stopQuery();

		stopGroupThread();

		stopAnniversaryLoad();

		groups.clear();

		groupsByKey.clear();

		headers.clear();

		allItems.clear();

		anniversaryItems.clear();

		folderItems.clear();

		itemsByFolder.clear();

		activeHeader = -1;

		if (!internal)
		{
			if (changeListener != null)
				changeListener.onDataCleared();
		}
	}

	public void clearPersonItems()
	{
		personItems.clear();
	}

	/**
	 * Runs the reload that was deferred while loading was true; if none was deferred, it only
	 * zeroes the delay so the next scheduleReload queries at once.
	 */
	public void flushPendingReload()
	{
		if (!loading)
		{
			if (reloadPending)
				scheduleReload();
			else
				reloadDelay = 0;
		}
	}

	public void markReloadPending()
	{
		reloadPending	= true;
	}

	private void startObserving()
	{
		observeUri(contentObserver, Files.getContentUri("external"));
	}

	/**
	 * Unregisters the previous observer before creating a new one, so at most one observer from
	 * this manager stays registered; true also reports changes under descendant URIs.
	 */
	private void observeUri(final ContentObserver stale, final Uri uri)
	{
		unobserve(stale);
		contentObserver = new GalleryContentObserver(this, new Handler());
		context.getContentResolver().registerContentObserver(uri, true, contentObserver);
	}

	private void unobserve(final ContentObserver observer)
	{
		if (observer != null)
		{
			context.getContentResolver().unregisterContentObserver(observer);
		}
	}

	public void setChangeListener(final DataListener listener)
	{
		changeListener = listener;
	}

	/**
	 * Sets loading before anything else so that flushPendingReload cannot start a second reload.
	 * With a positive delay, the work is posted to GalleryResetTask; otherwise the pending flag
	 * and active header are reset and MediaQuery starts at once.
	 */
	public void scheduleReload()
	{
		loading = true;
		if (reloadDelay > 0)
		{
			final GalleryResetTask task = new GalleryResetTask(this);

			handler.postDelayed(task, reloadDelay);
		}
		else
		{
			reloadPending = false;
			activeHeader  = -1;
			startQuery();
		}
	}

	public void setReloadDelay(final long delay)
	{
		reloadDelay = delay;
		scheduleReload();
	}

	public void regroup()
	{
		startGroupThread();
	}

	public int getGroupCount()
	{
		return groups.size();
	}

	/**
	 * Checks or unchecks one item addressed by section key, row and child index. Returns false
	 * when an unsupported item may not be selected or when the selection store refuses the item,
	 * and true otherwise, including when childPosition is past the end of the row.
	 */
	public boolean setChildChecked(final int header, final int groupPosition, final int childPosition, final boolean checked)
	{
		boolean ret = false;

		GalleryGroupData group  = getGroup(header, groupPosition);
		// An out-of-range child skips the toggle, but the section flag below is still recomputed.
		if (group.itemList.length > childPosition)
		{
			GalleryImage item = group.itemList[childPosition];

			// When the store is not in a selectable mode, unsupported items cannot change state.
			if (selectionStore.isSelectable() == false)
			{
				if (item.unsupported == true)
				{
					return ret;
				}
			}

			if (item.checked != checked)
			{
				if (checked)
				{
					// The item's own flag changes only after the store accepts it, which keeps the
					// two in agreement.
					if (!selectionStore.select(item))
						return ret;
				}
				else
				{
					selectionStore.deselect(item);
				}
				item.checked = checked;

				// Committed only when the state actually changed; a repeat call with the same
				// value writes nothing.
				selectionStore.commit();
			}
		}

		// group.items is the index of the section's first row, which is the key that
		// updateGroupChecked expects.
		updateGroupChecked(group.items);

		return true;
	}

	/**
	 * Same toggle as setChildChecked, but for an item already in hand; its row is found through
	 * item.groupIndex, which GroupBuilder assigns.
	 */
	public boolean setMediaChecked(final GalleryImage item, final boolean checked, final boolean selectAll)
	{
		boolean ret = false;

		if (item.checked != checked)
		{
			if (checked)
			{
				if (!selectionStore.select(item))
					return ret;
			}
			else
			{
				selectionStore.deselect(item);
				GalleryFilter filter = GalleryFilter.getInstance(context);
				// In folder view, a bulk uncheck also notifies selectionListener, which receives
				// the item before item.checked is updated.
				if (filter.getFilterType() == GalleryFilter.FilterType.FOLDER)
				{
					if (selectAll && selectionListener != null)
					{
						selectionListener.onItemCheckChanged(item, checked);
					}
				}
			}
			item.checked = checked;

			selectionStore.commit();
		}

		GalleryGroupData group = groups.get(item.groupIndex);
		updateGroupChecked(group.items);

		return true;
	}

	/**
	 * Unchecks every item in every row and clears the section flag on each row before emptying and
	 * committing the store.
	 */
	public void clearAllChecked()
	{
		for (int i = 0; i < groups.size(); i++)
		{
			GalleryGroupData group = groups.get(i);
			if (group != null)
			{
				GalleryImage[] groupItems = group.itemList;
				if (groupItems != null)
				{
					group.hasAnniversary = false;
					for (int j = 0; j < groupItems.length; j++)
						groupItems[j].checked = false;
				}
			}
		}

		selectionStore.clear();
		selectionStore.commit();
	}

	/**
	 * Checks or unchecks every item in the section. Items already in the target state are skipped,
	 * and items the store refuses stay unchecked, so a section can end up only partly selected.
	 * Returns whether anything changed.
	 */
	public boolean setSectionChecked(final int key, final boolean checked)
	{
		boolean updateChecked = false;

		// This local list shadows the field groups and holds only the rows of this section.
		List<GalleryGroupData> groups = getGroupsByKey(key);
		for (int i = 0; i < groups.size(); i++)
		{
			GalleryGroupData group = groups.get(i);

			if (group.itemList != null)
			{
				for (GalleryImage item: group.itemList)
				{
					if (item.checked == checked)
						continue;

					if (checked)
					{
						if (!selectionStore.select(item))
							continue;
					}
					else
					{
						selectionStore.deselect(item);
					}

					item.checked = checked;

					updateChecked = true;
				}
			}
		}

		GalleryGroupData group = getGroup(key, 0);
		// The section flag on its first row becomes true only when checking changed at least one
		// item; unchecking always clears it.
		group.hasAnniversary = checked & updateChecked;

		Logger.log("setHeaderSelected updateChecked : "+updateChecked);

		if (updateChecked)
			selectionStore.commit();

		return updateChecked;
	}

	/**
	 * key is the index of a section's first row. Rows are scanned while their items field still
	 * equals key. If any item held by the store is unchecked and not excluded, the first row's
	 * hasAnniversary becomes false; otherwise it becomes true.
	 */
	private void updateGroupChecked(final int key)
	{
		int index;
		GalleryGroupData group;
		GalleryImage[] content;

		for (index = key; index < groups.size(); index++)
		{
			group = groups.get(index);
			// Rows of one section are contiguous, so the first row with a different items value
			// ends the section.
			if (group.items != key)
				break;

			if (group.itemList != null)
			{
				content = group.itemList;

				for (int j = 0; j < content.length; j++)
				{
					if (selectionStore.contains(content[j]))
					{
						if (!content[j].checked && !content[j].excluded)
						{
							group = groups.get(key);
							group.hasAnniversary = false;

							return;
						}
					}
				}
			}
		}

		group = groups.get(key);
		group.hasAnniversary = true;
	}

	/**
	 * Any running query is cancelled first; cancel only sets a flag, so the old thread may keep
	 * running until it next checks that flag.
	 */
	final void startQuery()
	{
		stopQuery();
		queryThread = new MediaQuery();
		queryThread.start();
	}

	private void stopQuery()
	{
		if (queryThread != null)
		{
			queryThread.cancel();
			queryThread = null;
		}
	}

	/**
	 * A row whose itemList is null counts as fully checked.
	 */
	boolean isGroupAllChecked(final GalleryGroupData group)
	{
		if (group.itemList != null)
		{
			GalleryImage[] content = group.itemList;

			for (int j = 0; j < content.length; j++)
			{
				if (!content[j].checked)
				{
					return false;
				}
			}
		}

		return true;
	}

	private void startGroupThread()
	{
		stopGroupThread();

		groupThread = new GroupBuilder();
		groupThread.start();
	}

	private void stopGroupThread()
	{
		if (groupThread != null)
		{
			groupThread.cancel();
			groupThread = null;
		}
	}

	public void startFolderLoad()
	{
		stopFolderLoad();

		folderThread = new FolderLoader();
		folderThread.start();
	}

	private void stopFolderLoad()
	{
		if (folderThread != null)
		{
			folderThread.cancel();
			folderThread = null;
		}
	}

	public void startAnniversaryLoad()
	{
		stopAnniversaryLoad();

		anniversaryThread = new AnniversaryLoader();
		anniversaryThread.start();
	}

	private void stopAnniversaryLoad()
	{
		if (anniversaryThread != null)
		{
			anniversaryThread.cancel();
			anniversaryThread = null;
		}
	}

	public void startPersonLoad()
	{
		stopPersonLoad();

		personThread = new PersonLoader();
		personThread.start();
	}

	public void stopPersonLoad()
	{
		if (personThread != null)
		{
			personThread.cancel();
			personThread = null;
		}
	}

	public int getKeyCount()
	{
		return groupsByKey.size();
	}

	/**
	 * Returns null for a key that is not in the map, so getGroup and the hasUnchecked methods
	 * throw NullPointerException on such a key.
	 */
	public List<GalleryGroupData> getGroupsByKey(final int key)
	{
		return groupsByKey.get(key);
	}

	public int getHeaderCount()
	{
		return headers.size();
	}

	public List<GalleryGroupData> getHeaders(final int key)
	{
		return headers.get(key);
	}

	/**
	 * Marks the first row of header position as selectable and clears that flag on every other
	 * header; it walks indexes 0 to size-1, so the keys must be contiguous.
	 */
	public void setActiveHeader(final int position)
	{
		for (int i = 0; i < headers.keySet().size(); ++i)
		{
			if (i != position)
				headers.get(i).get(0).selectable = false;
			else
				headers.get(i).get(0).selectable = true;
		}
	}

	/**
	 * list holds section keys, and the title is built from the first row of the chosen section. A
	 * filter type that matches no branch returns null.
	 */
	public String getSectionTitle(final ArrayList<Integer> list, final GalleryFilter.FilterType filterType)
	{
		String title = null;

		Locale current = context.getResources().getConfiguration().locale;
		String language = current.getLanguage();

		if (filterType == GalleryFilter.FilterType.DATE)
		{
			title = AnniversaryFormatUtils.formatDate(groupsByKey.get(list.get(0)).get(0).contentId, 4, language);
		}
		else if (filterType == GalleryFilter.FilterType.PERSON)
		{
			int position = 0;

			// In person view dateText holds the person's name, so the first section with a
			// non-empty name supplies the title.
			for (position = 0; position < list.size(); ++position)
			{
				if (!groupsByKey.get(list.get(position)).get(0).dateText.equals(""))
				{
					break;
				}
			}

			// No named person among the sections, so the title falls back to the formatted date of
			// the first one.
			if (position == list.size())
			{
				title = AnniversaryFormatUtils.formatDate(groupsByKey.get(list.get(0)).get(0).contentId, 4, language);
			}
			else
			{
				title = groupsByKey.get(list.get(position)).get(0).dateText;
			}
		}
		else if (filterType == GalleryFilter.FilterType.ANNIVERSARY)
		{
			title = groupsByKey.get(list.get(0)).get(0).title;
		}
		else if (filterType == GalleryFilter.FilterType.FOLDER)
		{
			title = AnniversaryFormatUtils.formatDate(groupsByKey.get(list.get(0)).get(0).contentId, 4, language);
		}

		return title;
	}

	public GalleryGroupData getGroup(final int key, final int index)
	{
		return getGroupsByKey(key).get(index);
	}

	public GalleryImage getItem(final int header, final int groupPosition, final int childPosition)
	{
		return getGroup(header, groupPosition).itemList[childPosition];
	}

	public boolean isItemCorrupt(final int header, final int groupPosition, final int childPosition)
	{
		return getGroup(header, groupPosition).itemList[childPosition].unsupported;
	}

	/**
	 * Reports whether the section has a video that is not checked. hasUncheckedPhoto below does
	 * the same for non-videos.
	 */
	public boolean hasUncheckedVideo(final int header)
	{
		List<GalleryGroupData> groups = getGroupsByKey(header);
		Iterator<GalleryGroupData> itr = groups.iterator();
		while (itr.hasNext())
		{
			GalleryGroupData group = itr.next();
			for (GalleryImage item: group.itemList)
			{
				if (!item.video) continue;
				if (!item.checked)
					return true;
			}
		}
		return false;
	}

	public boolean hasUncheckedPhoto(final int header)
	{
		List<GalleryGroupData> groups = getGroupsByKey(header);
		Iterator<GalleryGroupData> itr = groups.iterator();
		while (itr.hasNext())
		{
			GalleryGroupData group = itr.next();
			for (GalleryImage item: group.itemList)
			{
				if (item.video) continue;
				if (!item.checked)
					return true;
			}
		}
		return false;
	}

	/**
	 * Unsupported and excluded items are ignored, since they are not expected to be checked.
	 */
	public boolean hasUncheckedItem(final int header)
	{
		List<GalleryGroupData> groups = getGroupsByKey(header);
		Iterator<GalleryGroupData> itr = groups.iterator();
		while (itr.hasNext())
		{
			GalleryGroupData group = itr.next();
			for (GalleryImage item: group.itemList)
			{
				if (item.unsupported || item.excluded) continue;
				if (!item.checked)
					return true;
			}
		}
		return false;
	}

	/**
	 * Worker that reads all image and video rows from the MediaStore into allItems, fills in
	 * missing sizes and durations, restores check state, sorts the list and posts
	 * OwnerRefreshTask.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class MediaQuery extends Thread
	{
		private volatile boolean cancelled = false;

		final GalleryDataManager dataManager = GalleryDataManager.this;

		private Comparator<GalleryImage> sortComparator = new SectionItemRankComparator(this);

		private MediaQuery()
		{
		}

		public void cancel()
		{
			cancelled = true;
		}

		private Cursor queryMedia()
		{
			String[] projection = {
				MediaStore.Files.FileColumns._ID, 	// 0
				MediaStore.Files.FileColumns.TITLE, // 1
				MediaStore.Files.FileColumns.DATA,  // 2
				MediaStore.Files.FileColumns.DATE_ADDED, // 3
				MediaStore.Files.FileColumns.MEDIA_TYPE, //4
				MediaStore.Files.FileColumns.MIME_TYPE, //5
				MediaStore.Files.FileColumns.SIZE, // 6
				MediaStore.Files.FileColumns.DATE_TAKEN, // 7
				MediaStore.Video.VideoColumns.DURATION,// 8
				MediaStore.Files.FileColumns.ORIENTATION, // 9
				MediaStore.Images.ImageColumns.WIDTH, // 10
				MediaStore.Images.ImageColumns.HEIGHT // 11

			};
			Uri uri = Files.getContentUri("external");

			// The trailing "GROUP BY 1,(1" is appended through the selection to de-duplicate rows
			String where = "(media_type="+FileColumns.MEDIA_TYPE_IMAGE+
					" or media_type="+FileColumns.MEDIA_TYPE_VIDEO+") and" +
					" (mime_type like 'image/%' or mime_type like 'video/%')) GROUP BY 1,(1";

			// Sorts newest first by DATE_TAKEN, using DATE_MODIFIED times 1000 when DATE_TAKEN is
			// null or 0, then by DATE_ADDED descending, then by _ID ascending.
			return context.getContentResolver().query(
				uri,
				projection,
				where,
				null,
				"case ifnull("+MediaStore.Files.FileColumns.DATE_TAKEN+",0) when 0 then "+
				MediaStore.Files.FileColumns.DATE_MODIFIED+"*1000 else "+
				MediaStore.Files.FileColumns.DATE_TAKEN +" end DESC, "+
				MediaStore.Files.FileColumns.DATE_ADDED + " DESC, " +
				MediaStore.Files.FileColumns._ID +" ASC");
		}

		@Override
		public void run()
		{
			// Holds the manager's lock for the whole run, so a second query started while this one
			// runs waits here.
			synchronized (dataManager)
			{
			reloadPending = false;

			ArrayList<GalleryImage> files;

			files = new ArrayList<GalleryImage>();

			allItems.clear();

			Cursor cursor = queryMedia();

			if (cursor != null && cursor.getCount() > 0)
			{
				GalleryImage file;
				cursor.moveToFirst();

				while (!cancelled)
				{
					file = new GalleryImage();

					file.id = cursor.getLong(cursor.getColumnIndex(Media._ID));
					file.name = cursor.getString(cursor.getColumnIndex(Media.TITLE));

					file.path = cursor.getString(cursor.getColumnIndex(Media.DATA));
					// The folder is everything before the last slash: /sdcard/DCIM/a.jpg gives
					// /sdcard/DCIM. A path with no slash is used whole.
					String path = file.path.trim();
					int index = path.lastIndexOf("/");
					if (index == -1)
					{
						file.folder = path;
					}
					else
					{
						file.folder = path.substring(0, index);
					}

					file.size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
					file.mimeType = cursor.getString(cursor.getColumnIndex(Media.MIME_TYPE));

					int mediaType = cursor.getInt(cursor.getColumnIndex(FileColumns.MEDIA_TYPE));
					if (mediaType == FileColumns.MEDIA_TYPE_VIDEO)
						file.video = true;
					else
						file.video = false;

					file.width = cursor.getInt(cursor.getColumnIndex(Images.ImageColumns.WIDTH));
					file.height = cursor.getInt(cursor.getColumnIndex(Images.ImageColumns.HEIGHT));
					file.duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));

					// An image with no height, or any item with no width, gets its size from the
					// file's bitmap bounds.
					if ((file.video == false && file.height <= 0) || file.width <= 0)
					{
						BitmapFactory.Options options = BitmapUtils.decodeBounds(file.path);
						if (null != options)
						{
							file.width = options.outWidth;
							file.height = options.outHeight;
						}
					}
					// Videos still missing a dimension are probed with MediaMetadataRetriever for
					// width, height and duration.
					if (((file.width <= 0 || file.height <= 0) && file.duration >= 0) && (file.video == true))
					{
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						try
						{
							retriever.setDataSource(file.path);
							String widthData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
							String heightData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
							String durationData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							file.width = Integer.parseInt(widthData);
							file.height = Integer.parseInt(heightData);
							file.duration = Integer.parseInt(durationData);
						}
						catch(Exception e)
						{
							file.width = 0;
							file.height = 0;
							file.duration = 0;
						}
						try { retriever.release(); } catch (java.io.IOException e) { Logger.error("Error : " + e.getMessage()); }
					}

					file.orientation = cursor.getInt(cursor.getColumnIndex(Media.ORIENTATION));

					file.dateTaken = cursor.getLong(cursor.getColumnIndex(Media.DATE_TAKEN));
					// DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds, hence the
					// multiplication: 1500 seconds becomes 1,500,000 ms.
					if (file.dateTaken == 0)
					{
						file.dateTaken = cursor.getLong(cursor.getColumnIndex(Media.DATE_ADDED)) * 1000;
					}

					// An image with no usable size, or a video with no positive duration, is
					// flagged unsupported rather than dropped.
					if (mediaType == FileColumns.MEDIA_TYPE_IMAGE)
					{
						if (file.width <= 0 || file.height <= 0)
						{
							file.unsupported = true;
						}
					}
					else if (mediaType == FileColumns.MEDIA_TYPE_VIDEO)
					{
						if (file.duration <= 0)
						{
							file.unsupported = true;
						}
					}

					// Restores the checked flag from the selection store by id, so selections
					// survive a reload.
					GalleryImage image = selectionStore.findById(file.id);

					if (image != null)
					{
						file.checked = image.checked;
					}

					allItems.add(file);

					if (!cursor.moveToNext())
						break;
				}
				cursor.close();
			}
			else if (cursor != null)
			{
				cursor.close();
			}

			// Sorts even after cancellation, so allItems is always left ordered by sortComparator.
			Collections.sort(allItems, sortComparator);

			// OwnerRefreshTask is posted only when the run was not cancelled.
			if (!cancelled) handler.post(new OwnerRefreshTask(this));

			// Clearing the loading flag here lets flushPendingReload start the next reload.
			loading = false;
			}
		}
	}

	/**
	 * Worker that turns the list for the current filter into rows. A new section starts whenever
	 * the day, person position or folder changes, and a section's rows are cut at six items each.
	 * Per-section counts and flags accumulate on the section's first row object.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class GroupBuilder extends Thread
	{
		private volatile boolean cancelled = false;
		private int groupCount;
		final GalleryDataManager dataManager = GalleryDataManager.this;

		private GroupBuilder()
		{
		}

		public void cancel()
		{
			cancelled = true;
		}

		@Override
		public void run()
		{
			GalleryImage item;
			GalleryGroupData group = null;
			GalleryGroupData newGroup = null;
			int itemCount = 0;
			int groupIndex = 0;
			ArrayList<GalleryImage> tmpList = new ArrayList<GalleryImage>();
			ArrayList<GalleryGroupData> tmpGroup = new ArrayList<GalleryGroupData>();
			long previousDate = -1;
			int previousPos = -1;
			String previousPath = new String();
			ArrayList<GalleryImage> datas = new ArrayList<GalleryImage>();

			long t1 = System.currentTimeMillis();

			final int screenWidth = GalleryLimits.getScreenWidth();
			final int screenHeight = GalleryLimits.getScreenHeight();

			GalleryImage nextItem = null;
			long currentDate = 0;
			int currentPosition = 0;
			String currentFolder = new String();

			GalleryFilter.FilterType filterType = GalleryFilter.getInstance(context).getFilterType();

			Logger.log("Sort Date By : " + filterType);

			try
			{
				// DATE reads allItems directly, while the other filters first wait for their
				// loader thread to finish. A filter type that matches no branch leaves datas
				// empty, so no rows are produced.
				if (filterType == GalleryFilter.FilterType.DATE)
				{
					datas = allItems;
				}
				else if (filterType == GalleryFilter.FilterType.ANNIVERSARY)
				{
					if (anniversaryThread != null)
						anniversaryThread.join();

					Collections.sort(anniversaryItems, dateComparator);
					datas = anniversaryItems;
				}
				else if (filterType == GalleryFilter.FilterType.PERSON)
				{
					if (personThread != null)
						personThread.join();

					datas = personItems;
				}
				else if (filterType == GalleryFilter.FilterType.FOLDER)
				{
					if (folderThread != null)
						folderThread.join();

					datas = folderItems;
				}
				// If the join is interrupted, datas stays the empty list and the run builds
				// nothing.
				groupCount = datas.size();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			Logger.log("MediaData size :  " + datas.size());
			boolean newGroupOn = false;
			for (itemCount = 0; itemCount < datas.size(); itemCount++)
			{
				if (cancelled)
					break;

				item = datas.get(itemCount);

				nextItem = itemCount + 1 == datas.size() ? null : datas.get(itemCount + 1);

				currentDate = AnniversaryFormatUtils.toDayKey(item.dateTaken);
				currentPosition = item.personPosition;
				currentFolder = item.folder;
				if (filterType == GalleryFilter.FilterType.DATE || filterType == GalleryFilter.FilterType.ANNIVERSARY)
				{
					// Dates are compared as day keys, so two items taken on the same day share a
					// section whatever their time of day.
					newGroupOn = previousDate != currentDate;
				}
				else if (filterType == GalleryFilter.FilterType.PERSON)
				{
					newGroupOn = previousPos != currentPosition;
				}
				else if (filterType == GalleryFilter.FilterType.FOLDER)
				{
					newGroupOn = !currentFolder.equals(previousPath);
				}

				if (newGroupOn)
				{
					if (tmpList.size() > 0)
					{
						if (group == null)
							group = new GalleryGroupData();

						// Flushes the unfinished row of the previous section; its items field gets
						// that section's first-row index.
						group.itemList = tmpList.toArray(new GalleryImage[tmpList.size()]);
						group.items = groupIndex;

						tmpGroup.add(group);

						tmpList.clear();
					}
					newGroup = new GalleryGroupData();
					newGroup.checked = true;

					// item.groupIndex is the index the current row will take once it is added,
					// which setMediaChecked relies on.
					item.index = itemCount;
					item.groupIndex = tmpGroup.size();

					newGroup.title = item.title;
					if (item.personName.equals(""))
						newGroup.dateText = "";
					else
						newGroup.dateText = item.personName;

					// personName on a row holds the item's folder, while dateText holds the
					// person's name.
					newGroup.personName = item.folder;

					groupIndex = tmpGroup.size();

					// 지원하지 않는 미디어
					if (item.unsupported)
					{
						newGroup.totalCount = newGroup.totalCount + 1;
					}

					tmpList.add(item);

					// The section's date comes from its first item, which is the newest when the
					// list is sorted newest first.
					newGroup.contentId = item.dateTaken;

					if (!item.anniversary)
					{
						if (item.video)
							newGroup.videoCount = newGroup.videoCount + 1;
						else
							newGroup.photoCount = newGroup.photoCount + 1;
					}

					// A video is excluded if it has more pixels than the screen, or if its
					// duration is not strictly between 10 and 120 seconds. For example, a
					// 1920x1080 video (2,073,600 pixels) on a 1080x2340 screen (2,527,200) that
					// runs 30 s stays included and makes the section visible.
					if (item.video == true)
					{
						if (item.width * item.height > screenWidth * screenHeight)
						{
							newGroup.visible |= false;
							item.excluded = true;
						}
						else if (item.duration < 120000 && item.duration > 10000)
						{
							newGroup.visible |= true;
						}
						else
						{
							newGroup.visible |= false;
							item.excluded = true;
						}
					}

					// expanded is true when the next item starts a different section, which
					// happens only for a one-item section; the last item in the list also counts
					// as the end.
					if (nextItem != null)
					{
						if (filterType == GalleryFilter.FilterType.DATE || filterType == GalleryFilter.FilterType.ANNIVERSARY)
						{
							if (currentDate != AnniversaryFormatUtils.toDayKey(nextItem.dateTaken))
								newGroup.expanded = true;
							else
								newGroup.expanded = false;
						}
						else if (filterType == GalleryFilter.FilterType.PERSON)
						{
							if (currentPosition != nextItem.personPosition)
								newGroup.expanded = true;
							else
								newGroup.expanded = false;
						}
						else if (filterType == GalleryFilter.FilterType.FOLDER)
						{
							if (!currentFolder.equals(nextItem.folder))
								newGroup.expanded = true;
							else
								newGroup.expanded = false;
						}

					}
					else
						newGroup.expanded = true;

					// Kept as the current row, and newGroup keeps pointing at it after it is
					// flushed, so later rows of the section still add their counts to it.
					group = newGroup;
				}
				else
				{
					item.index = itemCount;
					item.groupIndex = tmpGroup.size();

					// 지원하지 않는 미디어
					if (item.unsupported)
					{
						newGroup.totalCount = newGroup.totalCount + 1;
					}

					tmpList.add(item);

					if (!item.anniversary)
					{
						if (item.video)
							newGroup.videoCount = newGroup.videoCount + 1;
						else
							newGroup.photoCount = newGroup.photoCount + 1;
					}

					if (item.video == true)
					{
						if (item.width * item.height > screenWidth * screenHeight)
						{
							newGroup.visible |= false;
							item.excluded = true;
						}
						else if (item.duration < 120000 && item.duration > 10000)
						{
							newGroup.visible |= true;
						}
						else
						{
							newGroup.visible |= false;
							item.excluded = true;
						}
					}

					// A row after the first one in a section is a new GalleryGroupData without a
					// title, date or counts.
					if (group == null)
						group = new GalleryGroupData();

					if (nextItem != null)
					{
						if (filterType == GalleryFilter.FilterType.DATE || filterType == GalleryFilter.FilterType.ANNIVERSARY)
						{
							if (currentDate != AnniversaryFormatUtils.toDayKey(nextItem.dateTaken))
								group.expanded = true;
						}
						else if (filterType == GalleryFilter.FilterType.PERSON)
						{
							if (currentPosition != nextItem.personPosition)
								group.expanded = true;
						}
						else if (filterType == GalleryFilter.FilterType.FOLDER)
						{
							if (!currentFolder.equals(nextItem.folder))
								group.expanded = true;
						}
					}
					else
						group.expanded = true;

					// With six items the row is full and is flushed. For example, an eight-item
					// day gives rows of six and two, both with items set to the first row's index.
					if (tmpList.size() >= 6)
					{
						group.itemList = tmpList.toArray(new GalleryImage[tmpList.size()]);

						group.items = groupIndex;

						tmpGroup.add(group);

						tmpList.clear();
						group = null;
					}
				}

				previousDate = currentDate;
				previousPath = currentFolder;
				previousPos = currentPosition;
			}
			// The last unfinished row is always flushed and marked expanded, because no item
			// follows it.
			if (tmpList.size() > 0)
			{
				if (group == null)
					group = new GalleryGroupData();

				group.itemList = tmpList.toArray(new GalleryImage[tmpList.size()]);

				group.items = groupIndex;
				group.expanded = true;

				tmpGroup.add(group);

				tmpList.clear();
			}

			long t2 = System.currentTimeMillis();

			long diff = t2 - t1;

			Logger.log("**** Load MediaData Time=" + diff + "ms");

			// GroupBuildRunnable receives the rows only if this run was not cancelled.
			if (!cancelled) handler.post(new GroupBuildRunnable(this, tmpGroup));
		}
	}

	/**
	 * Rebuilds folderItems so that each folder's items are contiguous. The Storage.DIRECTORY
	 * folder comes first, followed by the other folders in HashMap iteration order, which is
	 * unspecified. Within a folder, items keep their allItems order.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class FolderLoader extends Thread
	{
		private volatile boolean cancelled = false;

		public void cancel()
		{
			cancelled = true;
		}

		@Override
		public void run()
		{
			final long startMS = System.currentTimeMillis();

			TreeSet<String> folderList = new TreeSet<String>();

			itemsByFolder.clear();
			folderItems.clear();
			folderHeaders.clear();

			for (int i = 0; i < allItems.size(); i++)
			{
				if (cancelled)
					return;
				GalleryImage mediaData = allItems.get(i);
				// The TreeSet only tells whether a folder has been seen before; a first sighting
				// creates that folder's list.
				if (folderList.add(mediaData.folder))
				{
					ArrayList<GalleryImage> tList = new ArrayList<GalleryImage>();
					tList.add(mediaData);
					itemsByFolder.put(mediaData.folder, tList);
				}
				else
				{
					if (folderList.contains(mediaData.folder))
					{
						itemsByFolder.get(mediaData.folder).add(mediaData);
					}
				}
			}
 			// The directory from Storage comes first when it has items; the loop below skips it so
 			// that it is not added twice.
 			ArrayList<GalleryImage> tempItems = itemsByFolder.get(Storage.DIRECTORY);
			if (tempItems != null && !tempItems.isEmpty())
			{
				folderHeaders.add(tempItems.get(0));
				Iterator<GalleryImage> itr = tempItems.iterator();
				while (itr.hasNext())
				{
					folderItems.add(itr.next());
				}
			}
			for (String folder: itemsByFolder.keySet())
			{
				if (!folder.equals(Storage.DIRECTORY))
				{
					tempItems = itemsByFolder.get(folder);
					folderHeaders.add(tempItems.get(0));
					Iterator<GalleryImage> itr = tempItems.iterator();
					while (itr.hasNext())
					{
						folderItems.add(itr.next());
					}
				}
			}

			final long endMS = System.currentTimeMillis();
			Logger.log("**** Init Folder MediaData Time="+(endMS-startMS)+"ms");

			super.run();
		}
	}

	/**
	 * Matches media against the anniversary grid by month and day, tags each match with the
	 * anniversary name, and then adds a placeholder item for each enabled anniversary left
	 * checked.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class AnniversaryLoader extends Thread
	{
		private volatile boolean cancelled = false;
		private AnniversaryData[][] anniDays;

		public void cancel()
		{
			cancelled = true;
		}

		@Override
		public void run()
		{
			AnniversaryDatabase anniDb = AnniversaryDatabase.getInstance(context);
			final long t1 = System.currentTimeMillis();

			// The grid is indexed by 1-based month and by day; the loop further down reads it as
			// 13 by 32, so every cell in that range must exist.
			anniDays = anniDb.buildDateGrid();

			anniversaryItems.clear();
			for (int i = 0; i < allItems.size(); i++)
			{
				if (cancelled)
					return;
				GalleryImage mediaData = allItems.get(i);
				if (mediaData == null)
					continue;
				Calendar cal = AnniversaryFormatUtils.toCalendar(mediaData.dateTaken);
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DATE);
				// For example, media taken on March 5 gives month 2+1=3 and day 5, so cell [3][5]
				// is read. Its title is written onto the shared allItems object itself.
				if (anniDays[month][day].isEnabled())
				{
					anniDays[month][day].setChecked(false);
					mediaData.title = anniDays[month][day].getName();
					anniversaryItems.add(mediaData);
				}
			}
			Logger.log("anni : "+anniversaryItems.size());

			try
			{
				// Cells unchecked by the pass above already have media, so they get no placeholder
				// here. An exception stops adding placeholders but keeps what was built.
				for (int month = 0; month < 13; month++)
				{
					for (int day = 0; day < 32; day++)
					{
						if (cancelled)
							return;
						if (anniDays[month][day].isEnabled() && anniDays[month][day].isChecked())
						{
							// Placeholder entry for an anniversary day without any media
							GalleryImage anniData = new GalleryImage();
							anniData.title = anniDays[month][day].getName();

							Calendar calendar = Calendar.getInstance();
							// Calendar months are 0-based. The year and time of day come from the
							// current moment, because the calendar starts from now.
							calendar.set(Calendar.MONTH, month - 1);
							calendar.set(Calendar.DATE, day);
							anniData.dateTaken = calendar.getTimeInMillis();
							anniData.anniversary = true;
							anniData.size = 0;
							anniData.path = "none";

							anniversaryItems.add(anniData);

						}
					}
				}
			}
			catch(final Exception e)
			{
				e.printStackTrace();
			}

			final long t2 = System.currentTimeMillis();
			final long diff = t2 - t1;

			Logger.log("**** Init Anniversary MediaData Time=" + diff + "ms");

			super.run();
		}
	}

	/**
	 * Converts each person's face entries into GalleryImage items. Each person's images stay
	 * adjacent, so GroupBuilder makes one section per person position.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class PersonLoader extends Thread
	{
		private volatile boolean cancelled = false;
		private ArrayList<PersonData> personData = new ArrayList<PersonData>();

		public void cancel()
		{
			cancelled = true;
		}

		@Override
		public void run()
		{
			final long startMS = System.currentTimeMillis();

			personData = PersonManager.getInstance(context).loadPersons();

			final long endMS = System.currentTimeMillis();
			Logger.log("**** get PersonDatas Time="+(endMS-startMS)+"ms");
			Logger.log("Load person media data count : " + personData.size());

			personItems.clear();
			GalleryImage mediaData = null;
			for (int i = 0; i < personData.size(); i++)
			{
				for (int j = 0; j < personData.get(i).images.size(); j++)
				{
					if (cancelled)
						return;
					FaceInfo faceData = personData.get(i).images.get(j);
					mediaData = new GalleryImage();
					mediaData.id = faceData.id;
					mediaData.name = faceData.title;
					mediaData.path = faceData.path;
					mediaData.size = faceData.size;
					mediaData.mimeType = faceData.mimeType;
					mediaData.width = faceData.width;
					mediaData.height = faceData.height;
					mediaData.video = false;
					mediaData.duration = 0;
					// FaceInfo stores the orientation as text; a value that is not numeric throws
					// NumberFormatException and ends the run with personItems only partly filled.
					mediaData.orientation = Integer.parseInt(faceData.orientation);
					mediaData.dateTaken = faceData.dateTaken;
					mediaData.personPosition = personData.get(i).position;
					mediaData.personName = personData.get(i).name;

					personItems.add(mediaData);
				}
			}

			final long endMS1 = System.currentTimeMillis();
			Logger.log("**** Init Person MediaData Time="+(endMS1-startMS)+"ms");

			super.run();
		}
	}

	/**
	 * Callback for data events; reset(false) calls onDataCleared.
	 */
	public interface DataListener
	{
		void onDataChanged();

		void onDataCleared();
	}

	/**
	 * Callback that setMediaChecked uses for a bulk uncheck in folder view.
	 */
	public interface ItemCheckListener
	{
		void onItemCheckChanged(GalleryImage item, boolean checked);
	}
}
