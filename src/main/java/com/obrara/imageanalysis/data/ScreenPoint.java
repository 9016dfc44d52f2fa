/*
 * Mutable serializable point holding float x and y values.
 */
package com.obrara.imageanalysis.data;

import java.io.Serializable;

public class ScreenPoint implements Serializable {
    public float x;
    public float y;

    public ScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
