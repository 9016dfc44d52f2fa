package com.priralio.pluscamera.story.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obrara.multimedia.ResourceType;
import com.obrara.multimedia.json.StoryJson;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.creator.StoryCreator;
import com.priralio.pluscamera.story.database.StoryContract.ItemEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The movie diary's stories: one row per story with its scene JSON, title, theme and music, kept
 * in SQLite and served to the other screens by {@link StoryProvider}. The photo and video counts
 * are those of the story the preview holds now.
 */
public class StoryDatabase extends SQLiteOpenHelper {

    /** Told whenever a story is added, changed or removed. */
    public interface ReadyListener {
        void onReady();
    }

    private static final String DATABASE_NAME = "story.db";
    private static final int DATABASE_VERSION = 1;
    private static final String STORY_DIR = "story";
    private static final int THUMBNAIL_SIZE = 512;
    private static final String[] VIDEO_EXTENSIONS = { "mp4", "3gp", "3g2", "mkv", "webm", "mov", "avi", "ts" };

    private static StoryDatabase instance;

    private final Context context;
    private ReadyListener readyListener;

    private StoryDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized StoryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new StoryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ItemEntry.TABLE_NAME + " ("
                + ItemEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ItemEntry.DATA + " TEXT, "
                + ItemEntry.JSON + " TEXT, "
                + ItemEntry.TITLE + " TEXT, "
                + ItemEntry.DATE + " INTEGER, "
                + ItemEntry.DATE_STRING + " TEXT, "
                + ItemEntry.DURATION + " INTEGER DEFAULT 0, "
                + ItemEntry.ORIENTATION + " INTEGER DEFAULT 0, "
                + ItemEntry.SCHEDULER_VERSION + " TEXT, "
                + ItemEntry.THEME + " TEXT, "
                + ItemEntry.BG_MUSIC + " TEXT, "
                + ItemEntry.MUSIC_PATH + " TEXT, "
                + ItemEntry.IS_INTERNAL + " INTEGER DEFAULT 1, "
                + ItemEntry.SELECTED_INDEX + " INTEGER DEFAULT 0, "
                + ItemEntry.STATE + " INTEGER DEFAULT 1, "
                + ItemEntry.IS_UBOX + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ItemEntry.TABLE_NAME);
        onCreate(db);
    }

    public void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    /** Stories change through here or the provider: observers and the listener hear of it. */
    void notifyChanged() {
        context.getContentResolver().notifyChange(ItemEntry.CONTENT_URI, null);
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    // ----- rows

    /** Adds a story; its thumbnail file is named after the time it is made. */
    public Uri insertStory(ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(ItemEntry.DATA)) {
            row.put(ItemEntry.DATA, new File(getStoryDir(), "story_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
        }
        long id = getWritableDatabase().insert(ItemEntry.TABLE_NAME, null, row);
        if (id < 0) {
            return null;
        }
        notifyChanged();
        return ContentUris.withAppendedId(ItemEntry.CONTENT_URI, id);
    }

    public int update(Uri uri, ContentValues values) {
        int count = getWritableDatabase().update(ItemEntry.TABLE_NAME, values, ItemEntry._ID + "=?",
                new String[] { String.valueOf(ContentUris.parseId(uri)) });
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    private String getString(Uri uri, String column) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(ItemEntry.TABLE_NAME, new String[] { column }, ItemEntry._ID + "=?",
                new String[] { String.valueOf(ContentUris.parseId(uri)) }, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void put(Uri uri, String column, String value) {
        ContentValues values = new ContentValues(1);
        values.put(column, value);
        update(uri, values);
    }

    public String getJsonString(Uri uri) {
        return getString(uri, ItemEntry.JSON);
    }

    public void setJsonString(Uri uri, String json) {
        put(uri, ItemEntry.JSON, json);
    }

    /** The stored scenes of the story, to load into the preview. */
    public JSONObject getProject(Uri uri) throws JSONException {
        return new JSONObject(getJsonString(uri));
    }

    public StoryJson getStoryJson(Uri uri) throws JSONException {
        return new StoryJson(getJsonString(uri));
    }

    public String getThemeName(Uri uri) {
        return getString(uri, ItemEntry.THEME);
    }

    public String getSchedulerVersion(Uri uri) {
        return getString(uri, ItemEntry.SCHEDULER_VERSION);
    }

    public void setSchedulerVersion(Uri uri, String version) {
        put(uri, ItemEntry.SCHEDULER_VERSION, version);
    }

    public void setStoryTitle(Uri uri, String title) {
        put(uri, ItemEntry.TITLE, title);
    }

    public void updateStoryTitle(Uri uri, String title) {
        setStoryTitle(uri, title);
    }

    public void setSelectedIndex(Uri uri, int index) {
        ContentValues values = new ContentValues(1);
        values.put(ItemEntry.SELECTED_INDEX, index);
        update(uri, values);
    }

    /** Path of the story's music: an asset path for bundled music, else a file path. */
    public String getMusicPath(Uri uri) {
        return getString(uri, ItemEntry.MUSIC_PATH);
    }

    public String getSource(Uri uri) {
        return getMusicPath(uri);
    }

    public void setMusic(Uri uri, String title, String path, boolean internal) {
        ContentValues values = new ContentValues(3);
        values.put(ItemEntry.BG_MUSIC, title);
        values.put(ItemEntry.MUSIC_PATH, path);
        values.put(ItemEntry.IS_INTERNAL, internal ? 1 : 0);
        update(uri, values);
    }

    /**
     * Stores the music. The theme name is stored too, unless the theme has just been changed and
     * written by the story creator (themeChanged), whose name then stays.
     */
    public void updateMusicInfo(Uri uri, String title, String path, boolean internal, boolean themeChanged, String themeName) {
        ContentValues values = new ContentValues(4);
        values.put(ItemEntry.BG_MUSIC, title);
        values.put(ItemEntry.MUSIC_PATH, path);
        values.put(ItemEntry.IS_INTERNAL, internal ? 1 : 0);
        if (!themeChanged) {
            values.put(ItemEntry.THEME, themeName);
        }
        update(uri, values);
    }

    public void updateAudio(Uri uri, String title, String path, boolean internal, boolean themeChanged, String themeName) {
        updateMusicInfo(uri, title, path, internal, themeChanged, themeName);
    }

    /** Stores new scenes and the scheduler version that wrote them. */
    public void updateStory(Uri uri, JSONObject json, String schedulerVersion) {
        ContentValues values = new ContentValues(2);
        values.put(ItemEntry.JSON, json.toString());
        values.put(ItemEntry.SCHEDULER_VERSION, schedulerVersion);
        update(uri, values);
    }

    /** Stores the scenes the preview holds now as the story, with a new thumbnail to come. */
    public void updateStory(Uri uri) {
        saveVideoState(uri);
        deleteStory(uri);
    }

    /** Stores the scenes the preview holds now, e.g. before a scene is edited elsewhere. */
    public void saveVideoState(Uri uri) {
        PreviewManager previewManager = PreviewManager.getInstance(context);
        ContentValues values = new ContentValues(2);
        try {
            values.put(ItemEntry.JSON, previewManager.toJson().toString());
        } catch (JSONException e) {
            Logger.warn("scenes not stored : " + e.getMessage());
            return;
        }
        values.put(ItemEntry.DURATION, previewManager.getVisualizer().getDuration());
        update(uri, values);
    }

    /** The story has been opened: it no longer counts for the badge. */
    public void refreshStoryState(Uri uri) {
        ContentValues values = new ContentValues(1);
        values.put(ItemEntry.STATE, 1);
        update(uri, values);
    }

    /** Stories made automatically and not opened yet. */
    public int getBadgeCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + ItemEntry.TABLE_NAME
                + " WHERE " + ItemEntry.STATE + "=0", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Remakes the story from its photos and videos with the named theme. */
    public void remakeStory(Uri uri, String themeName) {
        new StoryCreator(context).remakeStory(uri, themeName);
    }

    // ----- removal

    /** Drops the story's thumbnail, which is made again from its scenes when next asked for. */
    public void deleteStory(Uri uri) {
        String path = getString(uri, ItemEntry.DATA);
        if (path != null && new File(path).delete()) {
            notifyChanged();
        }
    }

    /** Removes the story and its thumbnail. */
    public void removeMedia(Uri uri) {
        delete(ItemEntry._ID + "=?", new String[] { String.valueOf(ContentUris.parseId(uri)) });
    }

    /** Removes the story when it is a temporary UBox one. */
    public void removeUboxStory(Uri uri) {
        delete(ItemEntry._ID + "=? AND " + ItemEntry.IS_UBOX + "=1", new String[] { String.valueOf(ContentUris.parseId(uri)) });
    }

    public void removeUboxStories() {
        delete(ItemEntry.IS_UBOX + "=1", null);
    }

    /** Removes every story. */
    public void deleteJsonFiles() {
        delete(null, null);
    }

    int delete(String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(ItemEntry.TABLE_NAME, new String[] { ItemEntry.DATA }, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
        } finally {
            cursor.close();
        }
        int count = db.delete(ItemEntry.TABLE_NAME, selection, selectionArgs);
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    // ----- thumbnails

    File getStoryDir() {
        File dir = new File(context.getFilesDir(), STORY_DIR);
        dir.mkdirs();
        return dir;
    }

    /**
     * The thumbnail file of the story, made from its first photo when missing; null when there is
     * no story or no photo.
     */
    File getThumbnail(Uri uri) {
        String path = getString(uri, ItemEntry.DATA);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            try {
                String[] images = collectPaths(new JSONObject(getJsonString(uri)), false);
                if (images.length == 0 || !writeThumbnail(images[0], file)) {
                    return null;
                }
            } catch (JSONException | IOException | NullPointerException e) {
                Logger.warn("no thumbnail : " + e.getMessage());
                return null;
            }
        }
        return file;
    }

    private static boolean writeThumbnail(String imagePath, File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Integer.highestOneBit(Math.max(longest, 1) / THUMBNAIL_SIZE));
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    // ----- photos and videos of the story in the preview

    private String[] currentPaths(boolean videos) {
        try {
            return collectPaths(new JSONObject(PreviewManager.getInstance(context).toJson().toString()), videos);
        } catch (JSONException e) {
            Logger.warn("no story in the preview : " + e.getMessage());
            return new String[0];
        }
    }

    /** Photo paths of the story in the preview; asset images of the theme are left out. */
    public String[] getImages(boolean videos) {
        return currentPaths(videos);
    }

    public String[] getImageList(boolean videos) {
        return currentPaths(videos);
    }

    public String[] getSharePaths(boolean videos) {
        return currentPaths(videos);
    }

    public int getImageCount() {
        return currentPaths(false).length;
    }

    public int getVideoCount() {
        return currentPaths(true).length;
    }

    public int getSelectedCount() {
        return getImageCount();
    }

    public int getPendingCount() {
        return getVideoCount();
    }

    /**
     * The distinct file paths ("file_path") in a story's JSON that are files, not assets or
     * resources ("resource_type"): its videos, or else its photos.
     */
    public static String[] collectPaths(JSONObject json, boolean videos) {
        Set<String> paths = new LinkedHashSet<String>();
        collect(json, videos, paths);
        return paths.toArray(new String[paths.size()]);
    }

    private static void collect(Object node, boolean videos, Set<String> paths) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            String path = object.optString("file_path", null);
            if (path != null && ResourceType.FILE.name().equals(object.optString(ResourceType.DEFAULT_JSON_NAME, ResourceType.FILE.name()))
                    && isVideo(path) == videos) {
                paths.add(path);
            }
            // the shots of a burst scene
            JSONArray shots = videos ? null : object.optJSONArray("image_paths");
            for (int i = 0; shots != null && i < shots.length(); i++) {
                paths.add(shots.optString(i));
            }
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                collect(object.opt(names.optString(i)), videos, paths);
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                collect(array.opt(i), videos, paths);
            }
        }
    }

    private static boolean isVideo(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (String video : VIDEO_EXTENSIONS) {
            if (video.equals(extension)) {
                return true;
            }
        }
        return false;
    }
}
