package com.obrara.imageframework.network;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

import java.io.IOException;

/**
 * 응답 JSON 객체의 필드 하나를 읽는다. parser는 그 필드 값의 첫 토큰에 있다.
 * 읽지 않은 객체나 배열 값은 호출한 쪽이 건너뛴다.
 */
public interface JsonFieldParser {
    int parseField(String fieldName, JsonParser parser) throws JsonParseException, IOException;
}
