/*
 * A float x, y pair, which StickerItem uses as the sticker's center in image coordinates.
 */
package com.obrara.imageanalysis.model;

import java.io.Serializable;

public class Position implements Serializable {
    public float x;
    public float y;

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
