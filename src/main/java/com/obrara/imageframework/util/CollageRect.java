/*
 * A RectF with width, height and scale setters that pin either the top-left corner or the centre,
 * plus offset helpers for int and float deltas.
 */
package com.obrara.imageframework.util;

import android.graphics.RectF;

/**
 * 크기 조정과 이동 연산을 더한 RectF
 */
public class CollageRect extends RectF {
    public CollageRect() {
        super();
    }

    public CollageRect(RectF r) {
        super(r);
    }

    public CollageRect(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    /** left <= right, top <= bottom 이 되게 정리 */
    public void normalize() {
        sort();
    }

    /**
     * Only right moves; a negative width leaves an inverted rectangle until normalize is called.
     */
    public void setWidth(int width) {
        right = left + width;
    }

    public void setHeight(int height) {
        bottom = top + height;
    }

    public void offsetBy(int dx, int dy) {
        offset(dx, dy);
    }

    public void offsetBy(float dx, float dy) {
        offset(dx, dy);
    }

    /** 크기를 scale배. aroundCenter면 중심 기준, 아니면 좌상단 기준 */
    public void scaleBy(float scale, boolean aroundCenter) {
        if (aroundCenter) {
            float cx = centerX();
            float cy = centerY();
            // For 0, 0, 100, 50 scaled by 2 about the centre (50, 25), the half sizes are 100 and
            // 25, giving -50, -25, 150, 75.
            float hw = width() * scale / 2;
            float hh = height() * scale / 2;
            set(cx - hw, cy - hh, cx + hw, cy + hh);
        } else {
            // The same rectangle keeps its top-left corner and becomes 0, 0, 200, 100.
            right = left + width() * scale;
            bottom = top + height() * scale;
        }
    }
}
