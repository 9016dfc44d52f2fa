/*
 * Describes one sticker image in a package and fills itself from a JSON object streamed by a
 * Jackson parser. Unrecognised fields, including nested objects and arrays, are skipped, and null
 * values leave a field at its default.
 */
package com.obrara.imageanalysis.model.sticker;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 스티커 패키지 안의 스티커 이미지 한 개. 애니메이션 스티커는 프레임 경로 목록을 가진다.
 * 크기를 모르면 width, height는 -1.
 */
public class Sticker implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String type;
    public String path;
    public String imagePath;
    public ArrayList<String> framePaths;
    public ArrayList<String> imagePathList;
    public int width = -1;
    public int height = -1;
    public float positionX;
    public float positionY;

    /**
     * 마켓 목록의 스티커 JSON 객체 하나를 읽는다 ("id", "type", "image", "images", "width", "height").
     * 경로는 path와 imagePath, 프레임 목록은 framePaths와 imagePathList에 함께 넣는다.
     */
    public void readFromJson(JsonParser jsonParser) throws JsonParseException, IOException {
        // The parser may already sit on START_OBJECT or just before it; if not on it, one token is
        // consumed so the loop starts inside the object.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.nextToken();
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // After this call the parser sits on the value, so each branch reads the value that
            // belongs to fieldName.
            JsonToken token = jsonParser.nextToken();
            if (token == JsonToken.VALUE_NULL) {
                continue;
            }
            if ("id".equals(fieldName)) {
                id = jsonParser.getIntValue();
            } else if ("type".equals(fieldName)) {
                type = jsonParser.getText();
            } else if ("image".equals(fieldName)) {
                imagePath = jsonParser.getText();
                path = imagePath;
            } else if ("width".equals(fieldName)) {
                width = jsonParser.getIntValue();
            } else if ("height".equals(fieldName)) {
                height = jsonParser.getIntValue();
            } else if ("images".equals(fieldName)) {
                imagePathList = new ArrayList<String>();
                // Reads every array element as text until END_ARRAY, then framePaths points at the
                // same list, so the two fields share one ArrayList.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    imagePathList.add(jsonParser.getText());
                }
                framePaths = imagePathList;
            } else if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
                jsonParser.skipChildren();
            }
        }
    }
}
