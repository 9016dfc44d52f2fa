/*
 * Plain holder for two public, mutable factors that map template coordinates to view coordinates;
 * both default to 1.
 */
package com.obrara.imageframework.collage;

/**
 * 템플릿 좌표를 뷰 좌표로 바꾸는 비율
 */
public class CollageContainer {
    public float scaleX = 1f;
    public float scaleY = 1f;

    public CollageContainer() {
    }

    public CollageContainer(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
