/*
 * Builds filter market URLs under StickerMarketApi.serverUrl and passes them to its shared request
 * method. Each request has its own complete and fail status strings, and the int given back to the
 * callback is the offset or the server id.
 */
package com.obrara.imageframework.network.api;

import com.obrara.imageframework.network.JsonFieldParser;
import com.obrara.imageframework.network.RequestCallback;

/**
 * 필터 마켓 요청
 */
public class FilterMarketApi {
    public static final String LIST_COMPLETE = "NETWORK_S_DOWNLOAD_LIST_REQUSET_COMPLETE";
    public static final String LIST_FAIL = "NETWORK_S_DOWNLOAD_LIST_REQUSET_FAIL";
    public static final String COUNT_COMPLETE = "NETWORK_S_DOWNLOAD_COUNT_COMPLETE";
    public static final String COUNT_FAIL = "NETWORK_S_DOWNLOAD_COUNT_FAIL";

    /** 필터 목록 count개를 offset부터 정렬 기준 sort로 요청 (desc면 내림차순) */
    public static void requestFilterList(RequestCallback listener, JsonFieldParser parser, String sort, int count,
            int offset, boolean desc) {
        // Example: sort "date", count 20, offset 40 and desc true add
        // "filters?sort=date&count=20&offset=40&desc=1" after the server URL.
        String url = StickerMarketApi.serverUrl() + "filters?sort=" + sort + "&count=" + count + "&offset=" + offset
                + "&desc=" + (desc ? 1 : 0);
        // The offset is handed back with the status, so the listener can tell which page finished.
        StickerMarketApi.request(url, parser, listener, LIST_COMPLETE, LIST_FAIL, offset);
    }

    /** 필터를 내려받았음을 알린다 (listener는 null 가능). preview면 미리보기로만 센다 */
    public static void reportDownload(RequestCallback listener, int serverId, boolean preview) {
        String url = StickerMarketApi.serverUrl() + "filters/" + serverId + "/download?preview=" + (preview ? 1 : 0);
        // With no parser the response body is never read, and only the HTTP status decides between
        // COUNT_COMPLETE and COUNT_FAIL.
        StickerMarketApi.request(url, null, listener, COUNT_COMPLETE, COUNT_FAIL, serverId);
    }
}
