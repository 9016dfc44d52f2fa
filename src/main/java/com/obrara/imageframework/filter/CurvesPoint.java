package com.obrara.imageframework.filter;

import java.io.Serializable;

/**
 * 톤 커브의 조절점 (입력값 x, 출력값 y, 0..255)
 */
public class CurvesPoint implements Serializable {
    public int x;
    public int y;

    public CurvesPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
