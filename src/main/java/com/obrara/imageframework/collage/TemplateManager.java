/*
 * Keeps one process-wide list of collage templates, filled from JSON read from an asset or from a
 * file in a theme folder. Both loaders read the whole stream as UTF-8 text and pass it to parse,
 * which turns the "Templates" array into template objects. They then hand the result to add, which
 * drops any earlier entry with the same id before appending, so a later load replaces an earlier
 * template with that id. File templates carry their folder path and theme, while asset templates
 * carry neither, which is how getTemplates picks out the base set. Every public method that reads
 * or changes the list is synchronized on the single instance.
 */
package com.obrara.imageframework.collage;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 콜라주 템플릿 보관. 기본 템플릿은 assets의 JSON, 테마 템플릿은 테마 폴더의 설정 파일에서 읽는다.
 * 같은 id의 템플릿은 나중에 읽은 것으로 바뀐다.
 */
public class TemplateManager {
    private static TemplateManager instance;
    private final Context context;
    private final List<CollageTemplate> templates = new ArrayList<CollageTemplate>();

    private TemplateManager(Context context) {
        // Holds the application context when there is one, so the long-lived singleton does not
        // keep an Activity; otherwise it keeps the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument.
     */
    public static synchronized TemplateManager getInstance(Context context) {
        if (instance == null) {
            instance = new TemplateManager(context);
        }
        return instance;
    }

    public synchronized boolean hasTemplates() {
        return !templates.isEmpty();
    }

    /** assets의 템플릿 파일. replace면 지금 목록을 비우고 읽는다 */
    public synchronized void loadTemplates(String assetPath, boolean replace) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            // Parsing happens before the clear, so a malformed file throws IOException and leaves
            // the current list as it was, even when replace is true.
            List<CollageTemplate> loaded = parse(read(in), null, null);
            if (replace) {
                templates.clear();
            }
            add(loaded);
        } finally {
            in.close();
        }
    }

    /** 테마 폴더의 템플릿 설정 파일. 테마 이름은 그 폴더 이름. 읽지 못하면 false */
    public synchronized boolean loadTemplate(String filePath) {
        File file = new File(filePath);
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The theme defaults to the parent folder name, e.g. ".../themes/summer/t.json"
                // gives theme "summer" and source path ".../themes/summer"; a "Theme" key in the
                // JSON overrides it inside parse.
                String theme = file.getParentFile() != null ? file.getParentFile().getName() : null;
                add(parse(read(in), theme, file.getParent()));
                return true;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Missing files and JSON errors both arrive here as IOException, because parse wraps
            // JSONException, so a bad file returns false and adds nothing.
            return false;
        }
    }

    /**
     * Static, so it works without the singleton; a missing "Templates" array or a non-object entry
     * becomes an IOException.
     */
    static List<CollageTemplate> parse(String json, String theme, String sourcePath) throws IOException {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray array = root.getJSONArray("Templates");
            // optString returns the folder-derived theme when the key is absent.
            String rootTheme = root.optString("Theme", theme);
            List<CollageTemplate> list = new ArrayList<CollageTemplate>();
            for (int i = 0; i < array.length(); i++) {
                list.add(CollageTemplate.fromJson(array.getJSONObject(i), rootTheme, sourcePath));
            }
            return list;
        } catch (JSONException e) {
            throw new IOException("bad template file", e);
        }
    }

    private void add(List<CollageTemplate> loaded) {
        for (CollageTemplate t : loaded) {
            // Walks backward so a removal does not skip the next element; because each loaded item
            // is checked against the list that already holds earlier items of the same batch,
            // duplicate ids inside one file keep only the last.
            for (int i = templates.size() - 1; i >= 0; i--) {
                if (templates.get(i).getId() == t.getId()) {
                    templates.remove(i);
                }
            }
            templates.add(t);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies 4096-byte chunks until read reports the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** 테마 없는 기본 템플릿 */
    public synchronized ArrayList<CollageTemplate> getTemplates() {
        ArrayList<CollageTemplate> list = new ArrayList<CollageTemplate>();
        for (CollageTemplate t : templates) {
            // Asset templates are parsed with a null source path, so they are the ones this
            // returns.
            if (t.getSourcePath() == null || t.getSourcePath().isEmpty()) {
                list.add(t);
            }
        }
        return list;
    }

    public synchronized ArrayList<CollageTemplate> getAllTemplates() {
        return new ArrayList<CollageTemplate>(templates);
    }

    /** 프레임이 count개인 템플릿. theme이 있으면 그 테마만 */
    public synchronized ArrayList<CollageTemplate> getTemplatesForCount(int count, String theme) {
        ArrayList<CollageTemplate> list = new ArrayList<CollageTemplate>();
        for (CollageTemplate t : templates) {
            // A null theme matches every template, including those with no theme; otherwise the
            // theme must match exactly.
            if (t.getFrameCount() == count && (theme == null || theme.equals(t.getTheme()))) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Returns the first match or null; since add removes same-id entries, at most one can match.
     */
    public synchronized CollageTemplate getTemplate(int id) {
        for (CollageTemplate t : templates) {
            if (t.getId() == id) {
                return t;
            }
        }
        return null;
    }
}
