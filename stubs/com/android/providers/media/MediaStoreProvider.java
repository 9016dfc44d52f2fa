/*
 * Stand-in for a device part: the device's media store (the "media" provider) with its media
 * scanner. One table of files answers the file, image, video and audio uris and their thumbnails:
 * each row has its media type, file, folder (relative path), dates, size and picture size. The
 * scanner adds or refreshes the row of a file when it is asked (MediaScannerConnection's
 * "scan_file" call, or the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast); deleting a row deletes its
 * file. A picture's thumbnail is its pixels as stored, without its EXIF turn, which readers
 * apply from the row's orientation; a video's thumbnail is its first frame, the first JPEG picture
 * in its stream. A video's size and length (its key frames, one a second, as the device's recorder
 * and encoder write them) and a song's length come from the device's extractor. AppStart and the
 * tests register it with Robolectric.setupContentProvider.
 */
package com.android.providers.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] TYPES = {"jpg image/jpeg", "jpeg image/jpeg", "png image/png", "gif image/gif",
            "webp image/webp", "bmp image/bmp", "mp4 video/mp4", "3gp video/3gpp", "webm video/webm",
            "mkv video/x-matroska", "mp3 audio/mpeg", "m4a audio/mp4", "aac audio/aac", "ogg audio/ogg", "wav audio/x-wav"};
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, _data TEXT,"
                + " relative_path TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, media_type INTEGER,"
                + " mime_type TEXT, _size INTEGER, duration INTEGER, orientation INTEGER, width INTEGER, height INTEGER,"
                + " artist TEXT, album TEXT, resolution TEXT, latitude DOUBLE, longitude DOUBLE, is_pending INTEGER)");
        IntentFilter scanRequests = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanRequests.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(new File(intent.getData().getPath()));
            }
        }, scanRequests, Context.RECEIVER_EXPORTED);
        return true;
    }

    /** Puts a file already on the device in the store, taken at dateTaken, as the scanner finds it. */
    public static long add(Context context, File file, long dateTaken) {
        file.setLastModified(dateTaken);
        Bundle scanned = context.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", file.getAbsolutePath(), null);
        return ContentUris.parseId((Uri) scanned.getParcelable(Intent.EXTRA_STREAM));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("scan_file".equals(method)) result.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        return result;
    }

    /** The scanner: the row of the file, added or brought up to date; none for a file that is gone. */
    private synchronized Uri scan(File file) {
        String path = file.getAbsolutePath();
        if (!file.isFile()) {
            delete(FILES, "_data=?", new String[] {path});
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("mime_type", mimeType(file.getName()));
        if (values.getAsString("mime_type").startsWith("image/")) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            values.put("width", bounds.outWidth);
            values.put("height", bounds.outHeight);
            try {
                ExifInterface exif = new ExifInterface(path);
                int turn = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                values.put("orientation", turn == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : turn == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : turn == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
                String taken = exif.getAttribute(ExifInterface.TAG_DATETIME);
                if (taken != null) values.put("datetaken", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken).getTime());
            } catch (IOException | ParseException e) {
                // no EXIF: the file's own date stands
            }
        } else if (values.getAsString("mime_type").startsWith("video/") || values.getAsString("mime_type").startsWith("audio/")) {
            boolean song = values.getAsString("mime_type").startsWith("audio/");
            // A song without tags is titled by its file's name. The device's extractor gives a song's
            // length, and a video's size and length (its key frames, one a second).
            if (song) values.put("title", file.getName().substring(0, file.getName().lastIndexOf('.')));
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                MediaFormat format = extractor.getTrackCount() > 0 ? extractor.getTrackFormat(0) : new MediaFormat();
                if (format.containsKey(MediaFormat.KEY_DURATION)) values.put("duration", format.getLong(MediaFormat.KEY_DURATION) / 1000);
                if (!song && format.containsKey(MediaFormat.KEY_WIDTH)) {
                    values.put("width", format.getInteger(MediaFormat.KEY_WIDTH));
                    values.put("height", format.getInteger(MediaFormat.KEY_HEIGHT));
                }
            } catch (IOException e) {
                // unreadable: no size nor length, as the device's scanner leaves them
            } finally {
                extractor.release();
            }
        }
        Cursor known = db.rawQuery("SELECT _id FROM files WHERE _data=?", new String[] {path});
        try {
            if (known.moveToFirst()) {
                Uri uri = ContentUris.withAppendedId(FILES, known.getLong(0));
                update(uri, values, null, null);
                return uri;
            }
        } finally {
            known.close();
        }
        return insert(FILES, values);
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (String type : TYPES) {
            if (type.startsWith(extension + " ")) return type.substring(extension.length() + 1);
        }
        return "application/octet-stream";
    }

    private static int mediaType(String mimeType) {
        return mimeType == null ? 0 : mimeType.startsWith("image/") ? 1 : mimeType.startsWith("audio/") ? 2
                : mimeType.startsWith("video/") ? 3 : 0;
    }

    private static String where(Uri uri, String selection) {
        String path = uri.getPath();
        String where = selection == null ? "1" : selection.replace("image_id", "_id").replace("video_id", "_id");
        if (path.contains("/images/") && !path.contains("thumbnails")) where += ") AND (media_type=1";
        if (path.contains("/video/") && !path.contains("thumbnails")) where += ") AND (media_type=3";
        if (path.contains("/audio/")) where += ") AND (media_type=2";
        if (uri.getLastPathSegment().matches("\\d+")) where += ") AND (_id=" + uri.getLastPathSegment();
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        Cursor cursor = builder.query(db, projection, where(uri, selection), args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Like the real store: the uri sets the media type, and a row given a folder and a name gets its file there. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = uri.getPath();
        String name = values.getAsString("_display_name");
        if (values.get("_data") == null && name != null) {
            String folder = values.get("relative_path") != null ? values.getAsString("relative_path") : Environment.DIRECTORY_DCIM + "/";
            values.put("_data", new File(Environment.getExternalStorageDirectory(), folder + name).getAbsolutePath());
        }
        File file = new File(values.getAsString("_data"));
        if (name == null) values.put("_display_name", name = file.getName());
        if (values.get("title") == null) values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        if (values.get("mime_type") == null) values.put("mime_type", mimeType(name));
        if (values.get("media_type") == null) {
            values.put("media_type", path.contains("/images/") ? 1 : path.contains("/video/") ? 3
                    : path.contains("/audio/") ? 2 : mediaType(values.getAsString("mime_type")));
        }
        if (values.get("relative_path") == null && file.getParent() != null) {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            String folder = file.getParent() + "/";
            values.put("relative_path", folder.startsWith(root) ? folder.substring(root.length()) : folder);
        }
        if (values.get("date_added") == null) values.put("date_added", System.currentTimeMillis() / 1000);
        if (values.get("date_modified") == null) values.put("date_modified", file.isFile() ? file.lastModified() / 1000 : System.currentTimeMillis() / 1000);
        if (values.get("_size") == null) values.put("_size", file.length());
        Uri row = ContentUris.withAppendedId(path.contains("/file") ? FILES : uri, db.insert("files", null, values));
        changed(row);
        return row;
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        Cursor files = db.query("files", new String[] {"_data"}, "(" + where(uri, selection) + ")", args, null, null, null);
        try {
            while (files.moveToNext()) {
                if (files.getString(0) != null) new File(files.getString(0)).delete();
            }
        } finally {
            files.close();
        }
        int count = db.delete("files", "(" + where(uri, selection) + ")", args);
        if (count > 0) changed(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = db.update("files", values, "(" + where(uri, selection) + ")", args);
        if (count > 0) changed(uri);
        return count;
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if (!uri.getPath().contains("/file")) getContext().getContentResolver().notifyChange(FILES, null);
    }

    @Override
    public String getType(Uri uri) {
        Cursor c = db.rawQuery("SELECT mime_type FROM files WHERE _id=?", new String[] {uri.getLastPathSegment()});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The file of a row (its thumbnail, for a thumbnail uri), opened in the mode asked. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = uri.getPath().contains("thumbnails") ? thumbnail(uri) : file(uri);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** A thumbnail request (ContentResolver.loadThumbnail) is answered with the row's thumbnail. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (opts == null || !opts.containsKey(ContentResolver.EXTRA_SIZE)) return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        return new AssetFileDescriptor(ParcelFileDescriptor.open(thumbnail(uri), ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    private File file(Uri uri) throws FileNotFoundException {
        Cursor c = db.rawQuery("SELECT _data FROM files WHERE _id=?", new String[] {uri.getLastPathSegment()});
        try {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return new File(c.getString(0));
        } finally {
            c.close();
        }
    }

    /**
     * A picture's pixels as they are stored, without its EXIF turn (readers turn a thumbnail by the
     * row's orientation); for a video, its first frame; kept in the store's thumbnail folder.
     */
    private File thumbnail(Uri uri) throws FileNotFoundException {
        File file = file(uri);
        int type = mediaType(mimeType(file.getName()));
        if (type != 1 && type != 3) return file;
        File thumbnail = new File(getContext().getCacheDir(), ".thumbnails/" + uri.getLastPathSegment() + ".jpg");
        thumbnail.getParentFile().mkdirs();
        if (type == 1) {
            BitmapFactory.Options scale = new BitmapFactory.Options();
            scale.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), scale);
            scale.inSampleSize = Math.max(1, Math.max(scale.outWidth, scale.outHeight) / 512);
            scale.inJustDecodeBounds = false;
            Bitmap picture = BitmapFactory.decodeFile(file.getPath(), scale);
            if (picture == null) throw new FileNotFoundException("no picture the device can decode in " + file);
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
            return thumbnail;
        }
        try {
            byte[] video = Files.readAllBytes(file.toPath());
            int start = 0;
            while (start + 2 < video.length && !frameStartsAt(video, start)) start++;
            int end = start + 2;
            while (end + 1 < video.length && !(video[end] == (byte) 0xFF && video[end + 1] == (byte) 0xD9)) end++;
            if (end + 1 >= video.length) throw new FileNotFoundException("no frame the device can decode in " + file);
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                out.write(video, start, end + 2 - start);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return thumbnail;
    }

    /** Whether a JPEG picture (a key frame) starts at this byte of a video. */
    private static boolean frameStartsAt(byte[] video, int i) {
        return video[i] == (byte) 0xFF && video[i + 1] == (byte) 0xD8 && video[i + 2] == (byte) 0xFF;
    }
}
