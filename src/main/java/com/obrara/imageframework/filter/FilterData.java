/*
 * One entry of a filter list: a server id, a title, the Filter definition, a download count, an
 * image URL and a signature, parsed from a JSON object. equals and hashCode use mServerId alone.
 * FilterManagerWrapper's contains and indexOf rely on this to find and replace entries.
 */
package com.obrara.imageframework.filter;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;

/**
 * 필터 목록의 항목: 서버 id, 제목, 필터 정의와 마켓 정보
 */
public class FilterData implements java.io.Serializable {
    /**
     * This is the identity key for equality. It stays 0 when the JSON has no Id.
     */
    public int mServerId;
    public String mTitle;
    public Filter mFilter = new Filter();
    public int mDownloadCount;
    public String mFilterImageURL;
    public String mSignature;
    /** 마켓에서 내려받은 필터 */
    public boolean mDownloaded;

    /** {"Id":..,"Title":..,"Filter":{..},"DownloadCount":..,"ImageURL":..,"Signature":..} */
    public static FilterData parse(JsonParser parser) throws IOException {
        FilterData data = new FilterData();
        // Follows the same key/value loop as Filter.parse. For "Filter", the parser sits on the
        // nested START_OBJECT, and Filter.parse returns on that object's END_OBJECT so this loop
        // carries on.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();
            JsonToken token = parser.nextToken();
            if (token == JsonToken.VALUE_NULL) {
                continue;
            }
            if ("Id".equals(key)) {
                data.mServerId = parser.getIntValue();
            } else if ("Title".equals(key)) {
                data.mTitle = parser.getText();
            } else if ("Filter".equals(key)) {
                data.mFilter = Filter.parse(parser);
            } else if ("DownloadCount".equals(key)) {
                data.mDownloadCount = parser.getIntValue();
            } else if ("ImageURL".equals(key)) {
                data.mFilterImageURL = parser.getText();
            } else if ("Signature".equals(key)) {
                data.mSignature = parser.getText();
            } else if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
                parser.skipChildren();
            }
        }
        return data;
    }

    /**
     * Title and filter contents are ignored, so two entries with the same id are equal even when
     * their contents differ.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FilterData && ((FilterData) o).mServerId == mServerId;
    }

    @Override
    public int hashCode() {
        return mServerId;
    }
}
