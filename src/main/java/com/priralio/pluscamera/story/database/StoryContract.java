package com.priralio.pluscamera.story.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names of the story provider: its authority, the story table and the columns that the story
 * screens, the gallery and the widgets read through the content resolver.
 */
public final class StoryContract {

    public static final String AUTHORITY = "com.priralio.pluscamera.story";

    private StoryContract() {
    }

    /**
     * Columns of one story row. The misspelt "orienataion" is the name every reader queries.
     */
    public interface StoryColumns extends BaseColumns {
        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");

        /** Thumbnail image of the story, served by the provider's openFile. */
        String DATA = "_data";
        String JSON = "json_string";
        String TITLE = "json_string_title";
        String DATE = "date";
        String DATE_STRING = "date_string";
        String DURATION = "duration";
        String ORIENTATION = "orienataion";
        String SCHEDULER_VERSION = "scheduler_version";
        String THEME = "theme";
        String BG_MUSIC = "bg_music";
        String MUSIC_PATH = "music_path";
        String IS_INTERNAL = "is_internal";
        String SELECTED_INDEX = "selected_index";
        /** 0 while an automatically made story is still unseen (the badge count), 1 once opened. */
        String STATE = "state";
        /** 1 for a temporary story made for a UBox share. */
        String IS_UBOX = "is_ubox";
    }

    public static final class ItemEntry implements StoryColumns {
        public static final String TABLE_NAME = "items";

        private ItemEntry() {
        }
    }
}
