/*
 * Holds one image's editing state as plain public fields: filter, collage template and frame
 * placement, video range, viewport pair and stickers. It is Serializable, so it can travel inside
 * a serialized FaceInfo, and ImageListLoader gives every loaded image a fresh instance.
 */
package com.obrara.imageanalysis.edit;

import com.obrara.imageanalysis.data.PointD;
import com.obrara.imageanalysis.model.Position;
import com.obrara.imageanalysis.sticker.model.StickerItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 이미지 한 장의 편집 정보 (필터, 콜라주 템플릿 안의 위치, 동영상 구간, 스티커)
 */
public class AnimationController implements Serializable {
    private static final long serialVersionUID = 1L;

    public int filterId;
    public int templateId;
    public int collageId;
    public int width;
    public int height;
    public int frameWidth;
    public int frameHeight;
    public float scale = 1.0f;
    public float zoom = 1.0f;
    public int rotation;
    public int angle;
    public int alpha = 255;
    public boolean flip;
    public float offsetX;
    public float offsetY;
    public PointD position = new PointD(0, 0);
    public Position center;
    public long startPosition;
    public long endPosition;
    public long duration;
    public long trimStart;
    public long trimEnd;
    public int backgroundColor;
    public int borderWidth;
    public int cornerRadius;
    public String backgroundTag;
    public String backgroundImageTag;
    /**
     * FaceInfo.isKenBurnsEnabled returns true only when both viewports are non-null, so a null in
     * either turns the effect off.
     */
    public float[] startViewport;
    public float[] endViewport;
    public ArrayList<Integer> layers;
    public ArrayList<StickerItem> stickers;
}
