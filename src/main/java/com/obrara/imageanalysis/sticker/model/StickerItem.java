/*
 * Holds the editable state of one image or text sticker as public fields, with a few accessors for
 * the text attributes. The defaults are full alpha, scale 1 and a position at the origin.
 */
package com.obrara.imageanalysis.sticker.model;

import com.obrara.imageanalysis.model.Position;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 이미지에 붙인 스티커 한 개의 편집 정보. 이미지 스티커는 path(또는 프레임 목록),
 * 텍스트 스티커는 text와 글자 모양을 가진다.
 */
public class StickerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String TYPE_TEXT = "text";

    public int id;
    public String type;
    public String key;
    public String text;
    public String path;
    public String imagePath;
    public String resource;
    public String fontPath;
    public ArrayList<String> framePaths;
    public ArrayList<String> imagePaths;
    public ArrayList<String> animationPaths;
    /**
     * The sticker's center in full-image pixels, as StickerComposer draws it.
     */
    public Position position = new Position(0f, 0f);
    public String imageName;
    public String fontName;
    public ArrayList<String> replaceImageNames;
    /**
     * Passed to Paint.setAlpha, where 0 is transparent and 255 is opaque.
     */
    public int alpha = 255;
    public int layer;
    public int motionType;
    public long startTime;
    public long endTime;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public int rotation;
    public float scale = 1.0f;
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public int canvasWidth;
    public int canvasHeight;
    public int textColor;
    public float textWidth;
    public int borderColor;
    public float borderWidth;
    public int textBorderColor;
    public float textBorderWidth;
    public int textStyle;

    /**
     * A sticker counts as text when its type is text or when any non-empty text is set, whatever
     * the type. isTextSticker gives the same answer.
     */
    public boolean isText() {
        return TYPE_TEXT.equals(type) || (text != null && !text.isEmpty());
    }

    public boolean isTextSticker() {
        return isText();
    }

    public void setTextStyle(int style) {
        textStyle = style;
    }

    public void setTextValue(String value) {
        text = value;
    }

    public void setColor(int color) {
        textColor = color;
    }

    public int getTextStyle() {
        return textStyle;
    }
}
