/*
 * Performs GET requests for the sticker and filter markets. request opens an HttpURLConnection on
 * TaskExecutor and treats only HTTP 200 as success. On success it streams the body through parse,
 * which hands each top-level JSON field to a JsonFieldParser. Any IOException, including a
 * malformed or non-object body, turns the outcome into the fail status. The status and value are
 * then posted to the callback on the main looper.
 */
package com.obrara.imageframework.network.api;

import android.os.Handler;
import android.os.Looper;

import com.obrara.imageframework.network.JsonFieldParser;
import com.obrara.imageframework.network.RequestCallback;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.network.UboxConfig;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 스티커/필터 마켓 서버 요청. 응답은 JSON 객체이고 각 필드는 JsonFieldParser가 읽는다.
 * 결과는 메인 스레드에서 callback에 완료 또는 실패 문자열로 알린다.
 */
public class StickerMarketApi {
    public static final String STICKER_COMPLETE = "NETWORK_STICKER_COMPLETE";
    public static final String STICKER_FAIL = "NETWORK_STICKER_FAIL";

    /** 마켓 서버 주소: 앱의 서버 설정 (DebugSettingActivity) 이 가리키는 API 서버 아래 */
    public static String serverUrl() {
        return UboxConfig.getUBoxDefaultServerUrl() + "/market/";
    }

    /**
     * Ten seconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Bound to the main looper, so callbacks run on the main thread no matter which thread started
     * the request.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 스티커 목록 count개를 offset부터 요청. includeAnimated면 움직이는 스티커도, fromMarket이면
     * 마켓 전용 목록. 완료되면 STICKER_COMPLETE와 offset.
     */
    public static void requestStickerList(RequestCallback callback, JsonFieldParser parser, int count, int offset,
            boolean includeAnimated, boolean fromMarket) {
        // Example: count 30, offset 0, includeAnimated true and fromMarket false add
        // "stickers?count=30&offset=0&animated=1&market=0".
        String url = serverUrl() + "stickers?count=" + count + "&offset=" + offset + "&animated="
                + (includeAnimated ? 1 : 0) + "&market=" + (fromMarket ? 1 : 0);
        request(url, parser, callback, STICKER_COMPLETE, STICKER_FAIL, offset);
    }

    /** url을 GET으로 받아 parser로 읽고 결과를 알린다 (parser가 null이면 본문은 버린다) */
    public static void request(final String url, final JsonFieldParser parser, final RequestCallback callback,
            final String completeStatus, final String failStatus, final int value) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                    http.setConnectTimeout(TIMEOUT);
                    http.setReadTimeout(TIMEOUT);
                    try {
                        // Any other code, redirects included, counts as failure, and the body is
                        // not parsed.
                        ok = http.getResponseCode() == HttpURLConnection.HTTP_OK;
                        if (ok && parser != null) {
                            InputStream in = http.getInputStream();
                            try {
                                // Jackson's JsonParseException is an IOException, so bad JSON also
                                // lands in the catch and reports the fail status.
                                parse(in, parser);
                            } finally {
                                in.close();
                            }
                        }
                    } finally {
                        // The connection is disconnected even when parsing throws.
                        http.disconnect();
                    }
                } catch (IOException e) {
                    ok = false;
                }
                final String status = ok ? completeStatus : failStatus;
                // With a null callback the request still runs, but nothing is posted.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetworkResult(status, value);
                        }
                    });
                }
            }
        });
    }

    /** 최상위 JSON 객체의 필드마다 parser를 부른다 */
    public static void parse(InputStream in, JsonFieldParser parser) throws IOException {
        JsonParser jp = new JsonFactory().createJsonParser(in);
        // A body that does not open with an object is turned into the fail path.
        if (jp.nextToken() != JsonToken.START_OBJECT) {
            throw new IOException("response is not an object");
        }
        // The loop ends at the top-level END_OBJECT.
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String name = jp.getCurrentName();
            // This steps onto the value's first token, which is where JsonFieldParser expects the
            // parser to be.
            jp.nextToken();
            parser.parseField(name, jp);
            // If the field parser left the value unread, skipChildren moves to its closing token,
            // so the next nextToken lands on the following field name. Example: in
            // {"Total":3,"Result":[...]}, a parser that ignores Result has its whole array skipped
            // here.
            if (jp.getCurrentToken() == JsonToken.START_OBJECT || jp.getCurrentToken() == JsonToken.START_ARRAY) {
                jp.skipChildren();
            }
        }
    }
}
