package com.priralio.pluscamera.story.theme;

import android.content.Context;

import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.precondition.Logger;
import com.obrara.scheduler.theme.Theme;
import com.obrara.scheduler.theme.ThemeStorage;
import com.priralio.pluscamera.camera.Util;
import com.priralio.pluscamera.story.utils.MediaUtils;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The movie diary's themes. Their list and groups come from the asset theme/theme_list.json; a
 * bundled theme's config is the asset theme/NAME.json, a downloadable one's is
 * theme/down_theme/NAME.json, and its files are downloaded into the theme directory.
 */
public class ThemeManager {

    private static final String THEME_LIST = "theme/theme_list.json";
    private static final String ASSET_THEME_DIR = "theme";
    private static final String DOWNLOAD_THEME_DIR = "theme/down_theme";
    private static final String DOWNLOAD_DIR = "download";

    private static ThemeManager instance;

    private final Context context;
    private final List<Theme> themes = new ArrayList<Theme>();
    private final ArrayList<ArrayList<Theme>> themeGroups = new ArrayList<ArrayList<Theme>>();

    private ThemeManager(Context context) {
        this.context = context;
        refresh();
    }

    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Loads the themes and copies each bundled theme's resource image into the files directory,
     * where the story's last scene reads it.
     */
    public static void init(Context context) {
        ThemeManager manager = getInstance(context);
        for (Theme theme : manager.themes) {
            if (theme.source == Theme.Source.ASSET && theme.resourceFileName != null) {
                manager.copyAsset(theme.resolvePath(manager.context, theme.resourceFileName),
                        new File(manager.context.getFilesDir(), theme.resourceFileName));
            }
        }
    }

    /** Reads the theme list and configs again, e.g. after a theme was downloaded. */
    @SuppressWarnings("unchecked")
    public synchronized void refresh() {
        themes.clear();
        themeGroups.clear();
        ObjectMapper mapper = new ObjectMapper();
        try {
            Map<String, Object> list = mapper.readValue(open(THEME_LIST), HashMap.class);
            for (List<String> names : (List<List<String>>) list.get("groups")) {
                ArrayList<Theme> group = new ArrayList<Theme>();
                for (String name : names) {
                    Theme theme = loadTheme(mapper, name);
                    if (theme != null) {
                        group.add(theme);
                        themes.add(theme);
                    }
                }
                themeGroups.add(group);
            }
        } catch (IOException e) {
            Logger.error("theme list not read : " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private Theme loadTheme(ObjectMapper mapper, String name) {
        Theme theme = new Theme();
        try {
            String dir = assetExists(ASSET_THEME_DIR, name + ".json") ? ASSET_THEME_DIR : DOWNLOAD_THEME_DIR;
            theme.loadConfig(mapper.readValue(open(dir + "/" + name + ".json"), HashMap.class));
            return theme;
        } catch (IOException e) {
            Logger.error("theme " + name + " not read : " + e.getMessage());
            return null;
        }
    }

    private InputStream open(String asset) throws IOException {
        return context.getAssets().open(asset);
    }

    private boolean assetExists(String dir, String file) throws IOException {
        String[] files = context.getAssets().list(dir);
        if (files != null) {
            for (String name : files) {
                if (name.equals(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void copyAsset(String asset, File target) {
        if (target.exists()) {
            return;
        }
        boolean copied = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = open(asset);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            out = null;
            copied = true;
        } catch (IOException e) {
            Logger.warn("theme resource not copied : " + asset);
        } finally {
            Util.closeSilently(out);
            Util.closeSilently(in);
            if (!copied) {
                target.delete();
            }
        }
    }

    public List<Theme> getThemes() {
        return themes;
    }

    public List<Theme> getThemeList() {
        return themes;
    }

    /** The themes in their list groups: new, best and others. */
    public ArrayList<ArrayList<Theme>> getThemeGroups() {
        return themeGroups;
    }

    /** The first theme of the list. */
    public Theme getDefaultTheme() {
        return themes.isEmpty() ? null : themes.get(0);
    }

    /** The theme of that name; the default theme for an unknown name. */
    public Theme getTheme(String name) {
        for (Theme theme : themes) {
            if (theme.name.equals(name)) {
                return theme;
            }
        }
        return getDefaultTheme();
    }

    /** The id of the theme whose music has the given title, or null. */
    public String findThemeId(String musicTitle) {
        for (Theme theme : themes) {
            if (theme.musicFileName != null && MediaUtils.getFileName(theme.musicFileName).equals(musicTitle)) {
                return theme.id;
            }
        }
        return null;
    }

    /** The index of the theme frame whose picture the image scene shows, or -1. */
    public int findFrameIndex(ImageFileScene scene, String themeName) throws JSONException {
        List<Theme.Frame> frames = getTheme(themeName).frames;
        String sceneJson = scene.toJsonObject().toString();
        for (int i = 0; frames != null && i < frames.size(); i++) {
            if (frames.get(i).frameImageName != null && sceneJson.contains(frames.get(i).frameImageName)) {
                return i;
            }
        }
        return -1;
    }

    /** Directory that holds the downloaded themes. */
    public String getThemeRootDir() {
        return ThemeStorage.getThemeDir(context);
    }

    /** Directory of a downloaded theme's files: the theme's own directory (named by its id). */
    public String getThemeDir(String themeName) {
        for (Theme theme : themes) {
            if (theme.name.equals(themeName)) {
                return theme.getThemeDirectory(context);
            }
        }
        return getThemeRootDir() + File.separator + themeName;
    }

    public String getThemePath(String themeName) {
        return getThemeDir(themeName);
    }

    public String getThemeDirectory(String themeName) {
        return getThemeDir(themeName);
    }

    /** Directory the theme archives are downloaded into before they are unpacked. */
    public String getDownloadPath() {
        File dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Whether the theme's files have been downloaded and unpacked. */
    public boolean isDownloadedTheme(String themeName) {
        String[] files = new File(getThemeDir(themeName)).list();
        return files != null && files.length > 0;
    }
}
