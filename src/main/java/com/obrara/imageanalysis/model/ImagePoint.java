/*
 * An integer x, y point, used for face landmarks and the gaze position.
 */
package com.obrara.imageanalysis.model;

import java.io.Serializable;

public class ImagePoint implements Serializable {
    public int x;
    public int y;

    public ImagePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
