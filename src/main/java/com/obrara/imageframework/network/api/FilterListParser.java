/*
 * Collects the FilterData objects from the Result array of a filter list response and marks each
 * one as downloaded. Every other field returns 0 and is left for the caller to skip.
 */
package com.obrara.imageframework.network.api;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.network.JsonFieldParser;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 필터 마켓 목록 응답을 읽는다 ("Result" 배열의 FilterData)
 */
public class FilterListParser implements JsonFieldParser {
    public ArrayList<FilterData> filterList = new ArrayList<FilterData>();

    @Override
    public int parseField(String fieldName, JsonParser parser) throws JsonParseException, IOException {
        if ("Result".equals(fieldName) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
            // The loop stops at the first token that is not an object, which is normally
            // END_ARRAY. The parser is then no longer on START_ARRAY, so the caller does not skip
            // anything.
            while (parser.nextToken() == JsonToken.START_OBJECT) {
                FilterData data = FilterData.parse(parser);
                data.mDownloaded = true;
                filterList.add(data);
            }
            // The list is never cleared, so this count includes entries from earlier responses
            // parsed with the same instance.
            return filterList.size();
        }
        return 0;
    }
}
