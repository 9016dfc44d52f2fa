/*
 * Parses one collage template from JSON: frame rectangles kept as left/top/right/bottom fractions
 * of the template, sticker settings, a background colour and naming fields. The private fields
 * have no setters and are filled only by fromJson; a template built any other way keeps the
 * defaults below. getFrames and getStickers hand out the template's own lists, so changes made
 * through them alter the template.
 */
package com.obrara.imageframework.collage;

import android.graphics.Color;
import android.graphics.RectF;

import com.obrara.imageframework.sticker.StickerSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 콜라주 템플릿: 프레임 영역들 (템플릿 크기에 대한 0..1 비율), 배경, 스티커, 썸네일 이름.
 * 종류(type) 3은 포스터 콜라주.
 */
public class CollageTemplate {
    private int id;
    private int type;
    private int frameType;
    private int layoutType;
    private String theme;
    private String imageName;
    private String thumbnailName;
    private String externalId;
    private String sourcePath;
    /**
     * These defaults of 1000 apply when fromJson finds no Width or Height.
     */
    private float width = 1000;
    private float height = 1000;
    private int backgroundColor = Color.WHITE;
    private final List<RectF> frames = new ArrayList<RectF>();
    private final List<StickerSettings> stickers = new ArrayList<StickerSettings>();

    /** {"Id","Type","FrameType","LayoutType","Image","Thumbnail","ExternalId","Source","Width","Height",
     * "BackgroundColor","Frames":[[x,y,w,h]..],"Stickers":[{..}]} */
    public static CollageTemplate fromJson(JSONObject o, String theme, String sourcePath) throws JSONException {
        CollageTemplate t = new CollageTemplate();
        // Id is required; getInt throws JSONException if it is missing or not numeric.
        t.id = o.getInt("Id");
        t.type = o.optInt("Type", 0);
        // FrameType falls back to the Type already read, and Thumbnail below falls back to Image.
        t.frameType = o.optInt("FrameType", t.type);
        t.layoutType = o.optInt("LayoutType", 0);
        t.theme = o.optString("Theme", theme);
        t.imageName = o.optString("Image", null);
        t.thumbnailName = o.optString("Thumbnail", t.imageName);
        t.externalId = o.optString("ExternalId", "");
        // A non-null sourcePath argument wins over the JSON Source field.
        t.sourcePath = sourcePath != null ? sourcePath : o.optString("Source", "");
        t.width = (float) o.optDouble("Width", 1000);
        t.height = (float) o.optDouble("Height", 1000);
        if (o.has("BackgroundColor")) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for text it cannot parse.
            t.backgroundColor = Color.parseColor(o.getString("BackgroundColor"));
        }
        // Frames is required; each entry is [x, y, width, height] and is converted here to edges,
        // e.g. [0.5, 0, 0.5, 1] gives RectF(0.5, 0, 1, 1).
        JSONArray frames = o.getJSONArray("Frames");
        for (int i = 0; i < frames.length(); i++) {
            JSONArray f = frames.getJSONArray(i);
            float x = (float) f.getDouble(0);
            float y = (float) f.getDouble(1);
            t.frames.add(new RectF(x, y, x + (float) f.getDouble(2), y + (float) f.getDouble(3)));
        }
        JSONArray stickers = o.optJSONArray("Stickers");
        // Stickers is optional; the null check in the loop condition skips the loop when the array
        // is absent.
        for (int i = 0; stickers != null && i < stickers.length(); i++) {
            t.stickers.add(new StickerSettings(toMap(stickers.getJSONObject(i))));
        }
        return t;
    }

    /**
     * Flattens one level of a JSONObject into a map and turns Double and Long into Float, so
     * numeric readers get floats; Integer values, strings and nested objects pass through
     * unchanged.
     */
    static HashMap<String, Object> toMap(JSONObject o) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = o.get(key);
            if (value instanceof Double || value instanceof Long) {
                value = ((Number) value).floatValue();
            }
            map.put(key, value);
        }
        return map;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same value as getType.
     */
    public int getCollageType() {
        return type;
    }

    public int getFrameType() {
        return frameType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public String getTheme() {
        return theme;
    }

    public String getImageName() {
        return imageName;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public List<RectF> getFrames() {
        return frames;
    }

    public List<StickerSettings> getStickers() {
        return stickers;
    }
}
