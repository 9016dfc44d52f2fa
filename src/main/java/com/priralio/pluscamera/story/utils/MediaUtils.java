package com.priralio.pluscamera.story.utils;

import android.content.Context;

import com.obrara.multimedia.ResourceType;
import com.priralio.pluscamera.story.views.StoryPreviewLayout;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music and media paths of stories: bundled music under the asset folder "audio", and the file
 * sources ("resource_type", "file_path") inside a story's JSON.
 */
public final class MediaUtils {

    /** The bundled music a story falls back to. */
    private static final String BASE_MUSIC = "audio/Inspire the World.mp3";
    private static final String MUSIC_FOLDER = "audio";
    private static final String FILE_PATH = "file_path";
    /** The member of a story that holds its scenes */
    private static final String REGIONS = "regions";

    private MediaUtils() {
    }

    public static String getBasePath(Context context) {
        return BASE_MUSIC;
    }

    /** "dir/name.mp3" gives "name". */
    public static String getFileName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The title of a bundled music path (a theme's own music too), or null when the app has no such asset. */
    public static String getAssetName(String path, Context context) {
        try {
            context.getAssets().open(path).close();
            return getFileName(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** The title of bundled music whose file or title is given; other titles are kept. */
    public static String getTitleFromAsset(String title, Context context) {
        return isInternalAsset(title, context) ? getFileName(title) : title;
    }

    public static boolean isInternalAsset(String title, Context context) {
        return title != null && findAsset(getFileName(title), context) != null;
    }

    public static boolean isMusicAvailable(String title, Context context) {
        return isInternalAsset(title, context);
    }

    private static String findAsset(String title, Context context) {
        try {
            String[] files = context.getAssets().list(MUSIC_FOLDER);
            if (files != null) {
                for (String file : files) {
                    if (getFileName(file).equals(title)) {
                        return MUSIC_FOLDER + "/" + file;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Loads the story JSON into the preview; false when it cannot be shown. */
    public static boolean loadPreviewJson(String json, Context context, StoryPreviewLayout previewLayout) {
        if (json == null) {
            return false;
        }
        try {
            previewLayout.loadPreview(json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** True when the story's music, a file source outside its scenes ("regions"), names a file that is gone. */
    public static boolean needsConversion(String json) throws JSONException {
        if (json == null) {
            return false;
        }
        JSONObject object = new JSONObject(json);
        object.remove(REGIONS);
        return replaceMissingFiles(object, null, null);
    }

    /**
     * Points the story's music at the given path and resource type when its file is gone; the
     * scenes are kept, so that a scene whose photo is gone fails to load.
     */
    public static String convertJsonPath(String json, String path, ResourceType type) throws JSONException {
        JSONObject object = new JSONObject(json);
        Object scenes = object.remove(REGIONS);
        replaceMissingFiles(object, path, type);
        return object.putOpt(REGIONS, scenes).toString();
    }

    /**
     * Points every file source whose file is gone at the asset of the same relative path, e.g.
     * "/data/.../files/theme/old/frame.png" at the asset "theme/old/frame.png".
     */
    public static String toAssetPath(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        replaceMissingFiles(object, "", ResourceType.ANDROID_ASSET);
        return object.toString();
    }

    /**
     * Walks the JSON for file sources whose file is missing and, with a type, rewrites them: to
     * the path given, or with an empty path to the part after "files/". Returns whether any was
     * found.
     */
    private static boolean replaceMissingFiles(Object node, String path, ResourceType type) throws JSONException {
        boolean found = false;
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            String filePath = object.optString(FILE_PATH, null);
            if (filePath != null && ResourceType.FILE.name().equals(object.optString(ResourceType.DEFAULT_JSON_NAME))
                    && !new File(filePath).exists()) {
                found = true;
                if (type != null) {
                    int files = filePath.lastIndexOf("files/");
                    String newPath = !path.isEmpty() ? path : filePath.substring(files < 0 ? 0 : files + 6);
                    object.put(FILE_PATH, newPath);
                    object.put(ResourceType.DEFAULT_JSON_NAME, type.name());
                }
            }
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                found |= replaceMissingFiles(object.get(names.getString(i)), path, type);
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                found |= replaceMissingFiles(array.get(i), path, type);
            }
        }
        return found;
    }
}
