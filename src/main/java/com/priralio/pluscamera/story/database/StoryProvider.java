/*
 * Answers content-resolver calls on the story table by sorting each URI into the whole table or
 * one row and passing the call to the shared StoryDatabase. For a row URI, where and args put an
 * _id condition ahead of the caller's selection, so both must be built from the same URI. Changed
 * rows trigger notifyChanged, and query cursors watch the table URI, so any change refreshes them.
 */
package com.priralio.pluscamera.story.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.priralio.pluscamera.story.database.StoryContract.ItemEntry;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the story table of {@link StoryDatabase} at {@link StoryContract.StoryColumns#CONTENT_URI},
 * and a story's thumbnail image through openFile.
 */
public class StoryProvider extends ContentProvider {

    private static final int ITEMS = 1;
    private static final int ITEM_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(StoryContract.AUTHORITY, ItemEntry.TABLE_NAME, ITEMS);
        MATCHER.addURI(StoryContract.AUTHORITY, ItemEntry.TABLE_NAME + "/#", ITEM_ID);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private StoryDatabase database() {
        return StoryDatabase.getInstance(getContext());
    }

    /** The selection, narrowed to the row for an item URI; args gives its values. */
    private static String where(Uri uri, String selection) {
        // Any other URI throws here, including an item URI whose id is not numeric; query, insert,
        // update and delete all pass through this check.
        switch (MATCHER.match(uri)) {
            case ITEMS:
                return selection;
            case ITEM_ID:
                String row = ItemEntry._ID + "=?";
                return selection == null ? row : row + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The selection's values, with the row id first for an item URI. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != ITEM_ID) {
            return selectionArgs;
        }
        // Example: items/7 with selectionArgs {"a"} gives {"7", "a"}, matching the "_id=? AND
        // (...)" order that where builds.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database().getReadableDatabase().query(ItemEntry.TABLE_NAME, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        // Watching the table URI rather than the queried one lets item cursors hear of changes
        // too, since notifyChanged only notifies the table URI.
        cursor.setNotificationUri(getContext().getContentResolver(), ItemEntry.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == ITEM_ID ? "vnd.android.cursor.item/vnd.story" : "vnd.android.cursor.dir/vnd.story";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        return database().insertStory(values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Goes to the database directly because StoryDatabase.update takes a single row id, not a
        // selection.
        int count = database().getWritableDatabase().update(ItemEntry.TABLE_NAME, values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            database().notifyChanged();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // StoryDatabase.delete removes the thumbnail files of the matched rows before deleting the
        // rows.
        return database().delete(where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ITEM_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        // May decode the story's first photo and write the thumbnail now, so a first open does
        // file work; the file is opened read-only whatever mode is asked for.
        File thumbnail = database().getThumbnail(uri);
        if (thumbnail == null) {
            throw new FileNotFoundException("no thumbnail for " + uri);
        }
        return ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
