/*
 * Collects sticker entries from a JSON response: for the "Result" field it builds one StickerItem
 * per array element, letting readFromJson consume each element, and appends them to stickers.
 * Other fields are ignored, and parseField returns 0 for every field.
 */
package com.priralio.pluscamera.story.edit.sticker.market;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.obrara.imageframework.network.JsonFieldParser;

public class StickerListParser implements JsonFieldParser {

    public ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();

    @Override
    public int parseField(String field_name, JsonParser jp) throws JsonParseException, IOException {

        if (field_name.equals("Result")) {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                StickerItem sticker = new StickerItem();
                sticker.readFromJson(jp);
                stickers.add(sticker);
            }
        }
        return 0;
    }
}
