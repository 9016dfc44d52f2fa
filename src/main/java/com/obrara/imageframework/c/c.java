package com.obrara.imageframework.c;

import com.obrara.imageframework.network.RequestCallback;

/**
 * 필터 마켓 요청 결과
 */
public interface c extends RequestCallback {
}
