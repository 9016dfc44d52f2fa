/*
 * Keeps one process-wide record of the gallery's pick mode and selection, with running photo and
 * video counts, byte total and video duration. init must run first on each screen: it resets the
 * mode, listeners and selection, and loads the video limits into GalleryLimits, which select then
 * checks. select and deselect change the selection silently; only commit, setActionMode and
 * addListener report it, through notifyListener. toFaceInfos turns the picked items into FaceInfo
 * lists for the editor.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Context;

import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.story.utils.StoryPreferences;

import java.util.ArrayList;

/**
 * What the movie diary gallery is picking for and what is picked so far. Selection changes are
 * reported to the listeners on commit.
 */
public class GalleryActionState {
    /**
     * select refuses videos in SELECT_PHOTO and photos in SELECT_VIDEO; NONE and MAKE_CLIP take
     * both kinds within the limits.
     */
    public enum ActionMode {
        NONE, MAKE_CLIP, SELECT_PHOTO, SELECT_VIDEO
    }

    /**
     * onSettingsChanged tells whether photos and videos may still be picked, the range of dates
     * videos must be taken in, and the video count limit. onModeChanged gives the mode, the
     * selected count, their bytes, the photo and video counts and the video duration.
     */
    public interface GalleryStateListener {
        void onSettingsChanged(boolean photoEnabled, boolean videoEnabled, long rangeStart, long rangeEnd,
                long videoLimit, boolean hasSelection);

        void onModeChanged(ActionMode mode, int selectedCount, long totalBytes, int photoCount, int videoCount,
                long videoDuration);
    }

    /**
     * Created on the first getInstance and kept for the process; init, not a new instance, resets
     * it for each screen.
     */
    private static GalleryActionState instance;

    /**
     * The application context, so the lasting singleton holds no activity.
     */
    private final Context context;
    /**
     * Picked items in pick order; the counters below mirror it and stay right only if it changes
     * through select, deselect and clear.
     */
    private final ArrayList<GalleryImage> items = new ArrayList<GalleryImage>();
    private final ArrayList<GalleryStateListener> listeners = new ArrayList<GalleryStateListener>();
    /**
     * Told on commit besides the list, but skipped when it is also in the list, so it never hears
     * one commit twice; setting it sends nothing.
     */
    private GalleryStateListener stateListener;
    private ActionMode mode = ActionMode.NONE;
    private int photoCount;
    private int videoCount;
    private long totalBytes;
    private long videoDuration;

    private GalleryActionState(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized GalleryActionState getInstance(Context context) {
        if (instance == null) {
            instance = new GalleryActionState(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts a gallery screen: no mode, nothing selected, no listeners, and the video limits of
     * the codec check.
     */
    public GalleryActionState init() {
        mode = ActionMode.NONE;
        listeners.clear();
        stateListener = null;
        clear();
        StoryPreferences prefs = StoryPreferences.getInstance(context);
        GalleryLimits.videoWidth = prefs.getInt("max_width", 1280);
        GalleryLimits.videoHeight = prefs.getInt("max_height", 720);
        // This also puts the photo limit back to MAX_CLIP_PHOTO_COUNT; with the preference missing
        // the video limit is 0, so select refuses every video until another GalleryLimits setter
        // runs.
        GalleryLimits.setMaxAttachedVideoCount(prefs.getInt("obrara_pref_max_attached_video_count", 0));
        return this;
    }

    /**
     * The selection is kept: switching to SELECT_PHOTO leaves picked videos in place, and the
     * listeners then see videoEnabled false.
     */
    public void setActionMode(ActionMode mode) {
        this.mode = mode;
        commit();
    }

    public void setMode(ActionMode mode) {
        setActionMode(mode);
    }

    public ActionMode getActionMode() {
        return mode;
    }

    public boolean isActive() {
        return mode != ActionMode.NONE;
    }

    /**
     * Unsupported files can never be picked while a mode is active.
     */
    public boolean isSelectable() {
        return mode == ActionMode.NONE;
    }

    /**
     * Refuses excluded items, the kind the mode does not take and anything past its limit.
     */
    public boolean select(GalleryImage item) {
        // Matching is by id, so a second item with an already picked id is refused. Nothing is
        // reported here; callers commit.
        if (item == null || item.excluded || item.anniversary || contains(item)) {
            return false;
        }
        if (item.video) {
            // Example: with maxVideoCount 2 and two videos picked, videoCount 2 >= 2 refuses a
            // third.
            if (mode == ActionMode.SELECT_PHOTO || videoCount >= GalleryLimits.maxVideoCount) {
                return false;
            }
            videoCount++;
            videoDuration += item.duration;
        } else {
            if (mode == ActionMode.SELECT_VIDEO || photoCount >= GalleryLimits.maxPhotoCount) {
                return false;
            }
            photoCount++;
        }
        totalBytes += item.size;
        items.add(item);
        return true;
    }

    /**
     * Removes the first item with the same id and undoes its counts; an unknown id changes
     * nothing, and no commit follows.
     */
    public void deselect(GalleryImage item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == item.id) {
                GalleryImage removed = items.remove(i);
                if (removed.video) {
                    videoCount--;
                    videoDuration -= removed.duration;
                } else {
                    photoCount--;
                }
                totalBytes -= removed.size;
                return;
            }
        }
    }

    public boolean contains(GalleryImage item) {
        return findById(item.id) != null;
    }

    public GalleryImage findById(long id) {
        for (GalleryImage item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Empties the selection but keeps the mode and listeners, and tells no one.
     */
    public void clear() {
        items.clear();
        photoCount = 0;
        videoCount = 0;
        totalBytes = 0;
        videoDuration = 0;
    }

    /**
     * Reports the current selection to every listener.
     */
    public void commit() {
        // A copy is walked, so a listener may add or remove listeners from inside its callback.
        for (GalleryStateListener listener : new ArrayList<GalleryStateListener>(listeners)) {
            notifyListener(listener);
        }
        if (stateListener != null && !listeners.contains(stateListener)) {
            notifyListener(stateListener);
        }
    }

    private void notifyListener(GalleryStateListener listener) {
        // A kind is enabled while the mode allows it and its count is below its limit, e.g. 50
        // photos picked of 50 gives false. The date range is always 0 to Long.MAX_VALUE.
        listener.onSettingsChanged(mode != ActionMode.SELECT_VIDEO && photoCount < GalleryLimits.maxPhotoCount,
                mode != ActionMode.SELECT_PHOTO && videoCount < GalleryLimits.maxVideoCount,
                0, Long.MAX_VALUE, GalleryLimits.maxVideoCount, !items.isEmpty());
        listener.onModeChanged(mode, items.size(), totalBytes, photoCount, videoCount, videoDuration);
    }

    /**
     * A listener added twice is kept once; it hears the current state at once.
     */
    public void addListener(GalleryStateListener listener) {
        // Presence is tested with equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        notifyListener(listener);
    }

    public void removeListener(GalleryStateListener listener) {
        listeners.remove(listener);
    }

    public void setStateListener(GalleryStateListener listener) {
        stateListener = listener;
    }

    /**
     * Photos and videos together; getSelectedCount returns the same.
     */
    public int getCheckedCount() {
        return items.size();
    }

    public int getSelectedCount() {
        return items.size();
    }

    public int getSelectedVideoCount() {
        return videoCount;
    }

    public GalleryImage[] getSelectedItems() {
        return items.toArray(new GalleryImage[items.size()]);
    }

    /**
     * getSelectedImages, getSelectedPhotoList and getEditImageData all return the photos; the two
     * video getters return the videos.
     */
    public ArrayList<FaceInfo> getSelectedImages() {
        return toFaceInfos(false);
    }

    public ArrayList<FaceInfo> getSelectedVideos() {
        return toFaceInfos(true);
    }

    public ArrayList<FaceInfo> getSelectedPhotoList() {
        return toFaceInfos(false);
    }

    public ArrayList<FaceInfo> getSelectedVideoList() {
        return toFaceInfos(true);
    }

    public ArrayList<FaceInfo> getEditImageData() {
        return toFaceInfos(false);
    }

    /**
     * The selected photos or videos, in the order picked, as the story editor takes them.
     */
    private ArrayList<FaceInfo> toFaceInfos(boolean videos) {
        ArrayList<FaceInfo> list = new ArrayList<FaceInfo>();
        for (GalleryImage item : items) {
            if (item.video != videos) {
                continue;
            }
            // The constructor takes the id narrowed to int, while mediaId keeps the full long.
            FaceInfo info = new FaceInfo((int) item.id);
            info.mediaId = item.id;
            info.title = item.name;
            info.name = item.name;
            info.path = item.path;
            info.filePath = item.path;
            info.mimeType = item.mimeType;
            // Orientation becomes its decimal text, e.g. 90 gives "90".
            info.orientation = String.valueOf(item.orientation);
            info.size = item.size;
            info.dateTaken = item.dateTaken;
            info.width = item.width;
            info.height = item.height;
            info.filled = true;
            if (videos) {
                info.videoInfo = new FaceInfo.VideoInfo();
                info.videoInfo.videoPath = item.path;
                info.videoInfo.endPosition = item.duration;
                info.videoInfo.duration = item.duration;
            }
            list.add(info);
        }
        return list;
    }
}
