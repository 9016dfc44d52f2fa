package com.priralio.pluscamera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.priralio.pluscamera.camera.Storage;

import java.io.File;

public class StorageUtils {

    public static final int IO_BUFFER_SIZE = 8 * 1024;

    public static final String DAT_EXTENSION = ".dat";
    public static final String DIR_NAME_CATEGORY = "category";

    public static final String SAVE_SHARE_FILE_DIR = Storage.DCIM + "/UplusCamera";

    /**
     * Check how much usable space is available at a given path.
     *
     * @param path The path to check
     * @return The space available in bytes
     */
    @SuppressLint("NewApi")
    public static long getUsableSpace(File path) {
        // File.getUsableSpace exists only from Gingerbread; older versions fall back to StatFs
        // block counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return path.getUsableSpace();
        }
        StatFs stats = new StatFs(path.getPath());
        // Cast to long before multiplying so the product cannot overflow int, e.g. 4096-byte
        // blocks times 1,000,000 blocks is 4,096,000,000 bytes.
        return (long) stats.getBlockSize() *  stats.getAvailableBlocks();
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false
     *         otherwise.
     */
    @SuppressLint("NewApi")
    public static boolean isExternalStorageRemovable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        // Older versions offer no way to ask, so external storage is treated as removable.
        return true;
    }

    /**
     * Get the external app cache directory.
     *
     * @param context The context to use
     * @return The external cache dir
     */
    @SuppressLint("NewApi")
    public static File getExternalCacheDir(Context context) {
        // Context.getExternalCacheDir exists only from Froyo; older versions build the same path
        // by hand.
        if (isFroyoOrLater()) {
            return context.getExternalCacheDir();
        }
        // Before Froyo we need to construct the external cache dir ourselves
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
