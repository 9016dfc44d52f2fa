package com.priralio.pluscamera.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;

import com.priralio.pluscamera.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Where captured pictures and videos are written, and their entries in the media store.
 */
public class Storage {
    private static final String TAG = "CameraStorage";

    public static final String DCIM =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();

    public static final String DIRECTORY = DCIM + "/Camera";

    public static final long UNAVAILABLE = -1L;
    public static final long PREPARING = -2L;
    public static final long UNKNOWN_SIZE = -3L;

    public static String generateFilepath(String title) {
        return DIRECTORY + '/' + title + ".jpg";
    }

    /**
     * Returns false when the file could not be written; the error is only logged.
     */
    public static boolean writeFile(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            new File(DIRECTORY).mkdirs();
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, "Failed to write data " + e);
            return false;
        } finally {
            Util.closeSilently(out);
        }
    }

    /**
     * Adds a picture already written at path to the media store. Returns null when the insert
     * fails.
     */
    public static Uri addImage(ContentResolver resolver, String title, long date,
            Location location, int orientation, int jpegLength,
            String path, int width, int height) {
        ContentValues values = new ContentValues(11);
        values.put(ImageColumns.TITLE, title);
        values.put(ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(ImageColumns.DATE_TAKEN, date);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.ORIENTATION, orientation);
        values.put(ImageColumns.SIZE, jpegLength);
        values.put(MediaColumns.WIDTH, width);
        values.put(MediaColumns.HEIGHT, height);
        if (location != null) {
            values.put(ImageColumns.LATITUDE, location.getLatitude());
            values.put(ImageColumns.LONGITUDE, location.getLongitude());
        }
        putPath(values, path);

        Uri uri = null;
        try {
            uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
            String dataPath = getDataPath(resolver, uri);
            if (dataPath != null && !dataPath.equals(path)) {
                File file = new File(dataPath);
                file.getParentFile().mkdirs();
                new File(path).renameTo(file);
            }
        } catch (Throwable th) {
            // The media provider may not know the external volume yet.
            LogUtil.error(TAG, "Failed to write MediaStore " + th);
        }
        return uri;
    }

    /**
     * Where a new media store row is to keep its file. Since Android 10 the media store names
     * the file itself, in the folder given by a path relative to the storage root; before, the
     * row takes the path as it is.
     */
    public static void putPath(ContentValues values, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String root = Environment.getExternalStorageDirectory().getPath() + '/';
            String folder = new File(path).getParent() + '/';
            values.put(MediaColumns.RELATIVE_PATH,
                    folder.startsWith(root) ? folder.substring(root.length()) : Environment.DIRECTORY_DCIM + "/Camera/");
        } else {
            values.put(MediaColumns.DATA, path);
        }
    }

    /**
     * The file of a media store row, or null. A file written elsewhere is moved there.
     */
    public static String getDataPath(ContentResolver resolver, Uri uri) {
        if (uri == null) return null;
        Cursor cursor = resolver.query(uri, new String[]{MediaColumns.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Free bytes under DIRECTORY, or UNAVAILABLE, PREPARING or UNKNOWN_SIZE while the external
     * storage can not be used.
     */
    public static long getAvailableSpace() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return PREPARING;
        }
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return UNAVAILABLE;
        }

        File dir = new File(DIRECTORY);
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) {
            return UNAVAILABLE;
        }

        try {
            StatFs stat = new StatFs(DIRECTORY);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            LogUtil.info(TAG, "Fail to access external storage " + e);
        }
        return UNKNOWN_SIZE;
    }

    /**
     * Some desktop importers only look at DCIM folders named NNNAAAAA, so one such folder is
     * kept next to the camera folder.
     */
    public static void ensureOSXCompatible() {
        File nnnAAAAA = new File(DCIM, "100ANDROID");
        if (!(nnnAAAAA.exists() || nnnAAAAA.mkdirs())) {
            LogUtil.error(TAG, "Failed to create " + nnnAAAAA.getPath());
        }
    }
}
