package com.obrara.imageframework.sticker;

import java.util.HashMap;

import com.obrara.imageframework.collage.CollageItem;

/**
 * <pre>
 * 스티커 정보 보관 Class {@link CollageItem}으로 부터 상속 받음.
 * {@link #type}의 값을 "sticker"로 설정
 * </pre>
 * 
 */
public class StickerSettings extends CollageItem {
    /** Sticker Bitmap 의 경로 */
    public String imagePath;
    /** Alpha 값 */
    public int alpha;
    /** 그리기 전에 clip 영역을 지울지 여부 */
    public boolean clipBackground;
    /** 처음 놓일 뷰 좌표 (0, 0이면 가운데) */
    public int locationX;
    public int locationY;

    /**
     * Constructor
     */
    public StickerSettings() {
        super();
        // Defaults: full opacity 255, scale 1, origin position, no rotation and no background
        // clearing.
        order = 0;
        type = "sticker";
        scale = 1.0f;
        positionX = 0.0f;
        positionY = 0.0f;
        rotation = 0.0f;
        alpha = 255;
        clipBackground = false;
    }

    /**
     * Json 데이터로부터 생성하는 Constructor
     * @param source Json 기반 {@link HashMap}
     */
    public StickerSettings(HashMap<String, Object> source) {
        super(source);

        imagePath = (String) source.get("Image");

        // "Alpha" must be present as an Integer. A missing key fails on unboxing.
        alpha = (Integer) source.get("Alpha");

        // ClipBackground is read only when it is an Integer: 1 means true, any other value false.
        // Otherwise the field keeps its default of false.
        if (source.get("ClipBackground") instanceof Integer) {
            clipBackground = (((Integer) source.get("ClipBackground")) == 1) ? true : false;
        }
    }
}
