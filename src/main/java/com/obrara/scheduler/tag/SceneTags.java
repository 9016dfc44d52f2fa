/*
 * Static helpers that read and write tags in scene and effect JSON metadata: a list of kept
 * features under "maintain_feature", a scene type under "tag_scene_type" and an effect type under
 * "type". The scene-type reader feeds isSpecialScene, which in turn lets findLastContentScene skip
 * intro, outro, ending and placeholder scenes. Each helper does nothing or returns a default on
 * null data, and JSONExceptions are printed rather than thrown.
 */
package com.obrara.scheduler.tag;

import com.obrara.multimedia.canvas.CollectionScene;
import com.obrara.multimedia.canvas.DummyScene;
import com.obrara.multimedia.canvas.ImageTextScene;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.TextEffect;
import com.obrara.multimedia.json.ExtendedJsonArray;
import com.obrara.multimedia.json.ExtendedJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SceneTags {
    public static boolean hasFeature(ExtendedJsonObject data, String feature) {
        if (data != null) {
            try {
                // Exact, case-sensitive match; false for null data, a missing or null key, or a
                // JSON error.
                if (!data.isNull("maintain_feature")) {
                    ExtendedJsonArray jsonArr = data.getArray("maintain_feature");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        if (jsonArr.getString(i).equals(feature)) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void addFeature(ExtendedJsonObject data, String feature) {
        if (data != null) {
            try {
                // The first feature creates the array; later calls append only when hasFeature
                // finds no equal string, so repeated calls with the same feature leave one entry.
                if (data.isNull("maintain_feature")) {
                    ExtendedJsonArray maintainFeatureArr = new ExtendedJsonArray();
                    maintainFeatureArr.put(feature);
                    data.put("maintain_feature", maintainFeatureArr);
                } else {
                    if (!hasFeature(data, feature)) {
                        ExtendedJsonArray maintainFeatureArr = data.getWritableArray("maintain_feature");
                        maintainFeatureArr.put(feature);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setSceneType(ExtendedJsonObject data, String type) {
        if (data != null) {
            try {
                // Overwrites any earlier scene type.
                data.put("tag_scene_type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static Scene findLastContentScene(List<Scene> scenes) {
        // Scans from the end, so for [intro, A, B, outro] it returns B; returns null for an empty
        // list or when every scene is special or a CollectionScene.
        for (int i = scenes.size() - 1; i >= 0; i--) {
            Scene curScene = scenes.get(i);
            // Class equality is exact, so subclasses of CollectionScene are not skipped by this
            // test.
            if (!isSpecialScene(curScene) && !curScene.getClass().equals(CollectionScene.class))
                return curScene;
        }
        return null;
    }

    // Intro, outro and ending scenes, plus untagged text or dummy scenes.
    public static boolean isSpecialScene(Scene curScene) {
        String curType = getSceneType(curScene);
        if (curType.equals("tag_scene_intro") || curType.equals("tag_scene_outro") || curType.equals("tag_scene_ending"))
            return true;

        // Exact class check: subclasses of ImageTextScene or DummyScene with no type tag are not
        // special.
        if (curType.equals("tag_scene_unknown") && (curScene.getClass().equals(ImageTextScene.class) || curScene.getClass().equals(DummyScene.class)))
            return true;

        return false;
    }

    public static String getSceneType(Scene scene) {
        // Fallback when the metadata is null, the key is missing or null, or reading fails; the
        // scene itself must not be null.
        String type = "tag_scene_unknown";
        try {
            ExtendedJsonObject data = scene.getMetadata();
            if (data != null && !data.isNull("tag_scene_type")) {
                type = data.getString("tag_scene_type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return type;
    }

    public static void addFeatures(ExtendedJsonObject data, ArrayList<String> features) {
        if (data != null) {
            try {
                // When the key is absent every entry of features is added, duplicates included;
                // otherwise each one is checked against the stored array first.
                if (data.isNull("maintain_feature")) {
                    ExtendedJsonArray maintainFeatureArr = new ExtendedJsonArray();
                    for (String feature : features) {
                        maintainFeatureArr.put(feature);
                    }
                    data.put("maintain_feature", maintainFeatureArr);
                } else {
                    ExtendedJsonArray maintainFeatureArr = data.getWritableArray("maintain_feature");
                    for (String feature : features) {
                        if (!hasFeature(data, feature))
                            maintainFeatureArr.put(feature);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setType(ExtendedJsonObject data, String type) {
        if (data != null) {
            try {
                // Same key that getEffectType reads from effect metadata.
                data.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getEffectType(TextEffect effect) {
        // Returned when the effect has no metadata, no non-null "type" entry, or the read fails.
        String type = "unknown";
        ExtendedJsonObject data = effect.getMetadata();
        if (data != null) {
            if (!data.isNull("type")) {
                try {
                    type = data.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return type;
    }
}
