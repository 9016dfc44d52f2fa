/*
 * Mutable description of one item placed on a collage, built empty or from an already parsed
 * key-value map.
 */
package com.obrara.imageframework.collage;

import java.util.HashMap;

/**
 * 콜라주 템플릿에 놓이는 항목 (순서, 종류, 크기, 위치, 회전)
 */
public class CollageItem {
    public int order;
    public String type;
    public float scale = 1f;
    public float positionX;
    public float positionY;
    public float rotation;

    public CollageItem() {
    }

    /** JSON 객체에서 읽은 값 ("Order", "Type", "Scale", "PositionX", "PositionY", "Rotation") */
    public CollageItem(HashMap<String, Object> source) {
        // Missing or non-numeric entries fall back to defaults: order 0, scale 1, and 0 for both
        // positions and the rotation.
        order = intValue(source.get("Order"), 0);
        // A Type value that is not a String becomes null.
        type = source.get("Type") instanceof String ? (String) source.get("Type") : null;
        scale = floatValue(source.get("Scale"), 1f);
        positionX = floatValue(source.get("PositionX"), 0f);
        positionY = floatValue(source.get("PositionY"), 0f);
        rotation = floatValue(source.get("Rotation"), 0f);
    }

    /**
     * Accepts any Number subtype; fractional values truncate, so 2.7f gives 2.
     */
    static int intValue(Object o, int fallback) {
        return o instanceof Number ? ((Number) o).intValue() : fallback;
    }

    static float floatValue(Object o, float fallback) {
        return o instanceof Number ? ((Number) o).floatValue() : fallback;
    }
}
