/*
 * Holds the most recent stories, loaded from the story content provider on a background
 * StoryLoader thread. startLoading cancels any running loader and starts a new one. That thread
 * reads up to three rows, newest date first, and posts the result through the Handler created in
 * the constructor, where StoryLoadedTask replaces the list and notifies the listener. getStories
 * and containsStory read that list.
 */
package com.priralio.pluscamera.story.story;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;

import java.util.ArrayList;

public class StoryManager {

    public interface StoryListener {

        public void onStoriesChanged();
    }

    /**
     * Shared instance: the Context passed when it is first created is kept, and later getInstance
     * calls ignore their argument.
     */
    private static StoryManager instance;

    private Context context;

    private Handler handler;

    private StoryLoader loader;

    ArrayList<StoryItem> stories;

    StoryListener listener;

    private StoryManager(Context context) {

        this.context = context;
        // The Handler binds to the looper of the thread that first calls getInstance, and loader
        // results are delivered on that thread.
        handler = new Handler();
        stories = new ArrayList<StoryItem>();
    }

    public static StoryManager getInstance(Context context) {

        if (instance == null) {
            instance = new StoryManager(context);
        }

        return instance;
    }

    public void setListener(StoryListener listener) {

        this.listener = listener;
    }

    public void startLoading() {

        startLoader();
    }

    /**
     * After release the list is null, so getStories returns null and containsStory returns false
     * until a later load replaces the list.
     */
    public void release() {

        if (this.stories != null) {
            this.stories.clear();
            this.stories = null;
        }
    }

    private void startLoader() {

        // Cancelling only sets the old loader's flag; that thread stops reading at its next row
        // check.
        stopLoader();

        loader = new StoryLoader();
        loader.start();
    }

    private void stopLoader() {

        if (this.loader != null) {
            this.loader.cancel();
            this.loader = null;
        }
    }

    /**
     * Returns null instead of an empty list when nothing is loaded, so callers must check for
     * null.
     */
    public ArrayList<StoryItem> getStories() {

        if (stories == null || stories.isEmpty()) {
            return null;
        }
        return stories;
    }

    /**
     * 영상스토리 리스트에 uri가 존재하는지 여부를 반환한다.
     * @return uri가 존재하면 true, 아니면 false
     */
    public boolean containsStory(Uri uri) {
        if(stories == null || stories.isEmpty()) {
            return false;
        }

        for(StoryItem story : stories) {
            // equals is called on uri, so uri must not be null whenever stories exist.
            if(uri.equals(story.getUri())) {
                return true;
            }
        }

        return false;
    }

    class StoryLoader extends Thread {

        // 로더를 생성한 StoryManager
        final StoryManager manager = StoryManager.this;

        private boolean cancelled = false;

        private StoryLoader() {
        }

        public void cancel() {

            cancelled = true;
        }

        /**
         * An empty result is closed and turned into null, so run() gets either a cursor with at
         * least one row or no cursor at all.
         */
        private Cursor queryStories() {

            Cursor ret = null;
            ret = context.getContentResolver().query(StoryContract.ItemEntry.CONTENT_URI, getProjection(), null, null, getSortOrder());
            if (ret != null) {
                if (ret.getCount() == 0) {
                    ret.close();
                    ret = null;
                }
            }
            return ret;
        }

        private String[] getProjection() {

            return new String[] {
                    "_id",
                    "json_string_title",
                    "date_string",
                    "duration",
                    "orienataion",
                    "date",
                    "scheduler_version",
                    "json_string",
                    "theme"
            };
        }

        /**
         * Sorts newest first by the date column.
         */
        private String getSortOrder() {

            StringBuffer sb = new StringBuffer();
            sb.append("date").append(" DESC ");
            return sb.toString();
        }

        @Override
        public void run() {

            super.run();

            Cursor cursor = queryStories();

            ArrayList<StoryItem> stories = new ArrayList<StoryItem>();

            if (cursor != null) {

                int count = 0;
                // Stops after 3 rows, at the end of the cursor, or on cancel; with 10 stored
                // stories, only the three newest are read.
                while (cursor.moveToNext() && !cancelled && count != 3) {

                    count++;
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                    String durationTime = cursor.getString(cursor.getColumnIndexOrThrow("scheduler_version"));
                    String jsonString = cursor.getString(cursor.getColumnIndexOrThrow("json_string"));
                    String tag = cursor.getString(cursor.getColumnIndexOrThrow("theme"));
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    AnniversaryFormatUtils.formatDate(date);
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("json_string_title"));
                    int duration = (int) cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                    int orientation = cursor.getInt(cursor.getColumnIndexOrThrow("orienataion"));

                    // A missing scheduler_version falls back to "0_0_0".
                    if (durationTime == null) {
                        durationTime = "0_0_0";
                    }

                    // Each item's uri is the item content uri with its _id appended, which is the
                    // form containsStory compares against.
                    Uri uri = ContentUris.withAppendedId(StoryContract.ItemEntry.CONTENT_URI, id);
                    stories.add(new StoryItem(date, uri, id, durationTime, title, duration, orientation, jsonString, tag));
                }

                if (cursor != null) {
                    cursor.close();
                }
            }

            // A loader cancelled before this point never posts, so its result cannot replace the
            // list that a newer loader produces.
            if (!cancelled) {
                handler.post(new StoryLoadedTask(this, stories));
            }
        }
    }
}
