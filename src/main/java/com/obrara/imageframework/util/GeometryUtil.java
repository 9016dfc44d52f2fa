/*
 * Length of the vector (x, y) in float; (3, 4) gives 5.
 */
package com.obrara.imageframework.util;

public class GeometryUtil {
    public static float hypot(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }
}
