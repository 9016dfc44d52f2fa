package com.obrara.imageframework.network;

/**
 * 서버 요청 결과. status는 요청마다 정해진 완료/실패 문자열, value는 요청에 딸린 값.
 */
public interface RequestCallback {
    void onNetworkResult(String status, int value);
}
