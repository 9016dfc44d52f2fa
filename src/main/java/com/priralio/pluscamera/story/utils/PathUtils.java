package com.priralio.pluscamera.story.utils;

import android.net.Uri;

import java.io.File;

public final class PathUtils {

    private PathUtils() {
    }

    /** A file path as a "file://" URL. */
    public static String toFileUrl(String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}
