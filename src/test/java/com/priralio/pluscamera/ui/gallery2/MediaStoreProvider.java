package com.priralio.pluscamera.ui.gallery2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store for the tests: one table of files, answering the file, image, video and
 * thumbnail uris the gallery uses. A thumbnail is the picture file itself.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, media_type INTEGER,"
                + " mime_type TEXT, _size INTEGER, duration INTEGER, orientation INTEGER, width INTEGER, height INTEGER, artist TEXT)");
        return true;
    }

    /** Adds a picture (media type 1) or a video (3) and returns its id. */
    public static long add(android.content.Context context, File file, boolean video, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", dateTaken / 1000);
        values.put("date_modified", dateTaken / 1000);
        values.put("datetaken", dateTaken);
        values.put("media_type", video ? 3 : 1);
        values.put("mime_type", video ? "video/mp4" : "image/jpeg");
        values.put("_size", file.length());
        values.put("duration", video ? 3000 : 0);
        values.put("orientation", 0);
        values.put("width", 640);
        values.put("height", 480);
        return ContentUris.parseId(context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values));
    }

    private static String where(Uri uri, String selection) {
        String path = uri.getPath();
        String where = selection == null ? "1" : selection.replace("image_id", "_id").replace("video_id", "_id");
        if (path.contains("/images/") && !path.contains("thumbnails")) where += ") AND (media_type=1";
        if (path.contains("/video/") && !path.contains("thumbnails")) where += ") AND (media_type=3";
        if (uri.getLastPathSegment().matches("\\d+")) where += ") AND (_id=" + uri.getLastPathSegment();
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        return builder.query(db, projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // like the real store, an insert through the image or video uri sets the media type
        if (!values.containsKey("media_type") && uri.getPath().contains("/images/")) values.put("media_type", 1);
        if (!values.containsKey("media_type") && uri.getPath().contains("/video/")) values.put("media_type", 3);
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", "(" + where(uri, selection) + ")", args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, "(" + where(uri, selection) + ")", args);
    }

    @Override
    public String getType(Uri uri) {
        // A thumbnail is loaded only when the type of the row matches.
        Cursor c = db.rawQuery("SELECT mime_type FROM files WHERE _id=?", new String[] {uri.getLastPathSegment()});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = db.rawQuery("SELECT _data FROM files WHERE _id=?", new String[] {uri.getLastPathSegment()});
        try {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            c.close();
        }
    }
}
