/*
 * Resolves where theme files live in the app's internal files directory, creating the Theme folder
 * on demand and naming each file from its source url.
 */
package com.obrara.scheduler.theme;

import android.content.Context;

import com.obrara.imageframework.cache.naming.FileNameGenerator;
import com.obrara.imageframework.util.BitmapLoader;

import java.io.File;

public class ThemeStorage {
    public static String getThemeDir(Context context) {
        String dir = context.getFilesDir().toString() + File.separator + "Theme";
        if (!BitmapLoader.fileExists(dir)) {
            new File(dir).mkdirs();
        }
        return dir;
    }

    public static String getThemeFile(Context context, String url) {
        String dir = getThemeDir(context);
        // The file itself is not created or checked; only its path is built.
        String hashedName = FileNameGenerator.generate(url);
        return dir + File.separator + hashedName;
    }
}
