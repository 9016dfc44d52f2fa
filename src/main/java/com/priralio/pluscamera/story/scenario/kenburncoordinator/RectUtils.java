/*
 * Converts between axis-aligned RectF bounds and flat arrays of interleaved x,y pairs, and answers
 * geometric queries on those arrays. toCorners and boundsOf go in opposite directions, clampToRect
 * edits such an array in place, and nearestSegment walks one as a closed polygon, using VectorMath
 * for the arithmetic on each edge. Every method is static and keeps no state.
 */
package com.priralio.pluscamera.story.scenario.kenburncoordinator;

import android.graphics.RectF;

public class RectUtils {

    /**
     * Corners come out as four x,y pairs in the order left-top, right-top, right-bottom,
     * left-bottom. Consecutive pairs are therefore edges, and the last pair joins back to the
     * first.
     */
    public static float[] toCorners(RectF source) {
        return new float[]{
                source.left,  source.top,
                source.right, source.top,
                source.right, source.bottom,
                source.left,  source.bottom
        };
    }

    /**
     * Edges count as inside: for r = (0,0,10,10), the point (10,5) passes every test and returns
     * true.
     */
    public static boolean contains(RectF r, float x, float y) {
        if (x > r.right) return false;
        if (x < r.left)  return false;
        if (y > r.bottom) return false;
        if (y < r.top)    return false;
        return true;
    }

    public static RectF boundsOf(float[] coords) {
        // The sides start inverted so that the first pair sets all four. With no pairs the sides
        // stay infinite, and sort() swaps them to (-inf,-inf,+inf,+inf).
        RectF result = new RectF(
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY
        );

        // Pairs are read as (coords[i-1], coords[i]), so a trailing unpaired value is skipped: for
        // length 5 only indices 0 to 3 are read.
        for (int i = 1; i < coords.length; i += 2) {
            float x = coords[i-1];
            float y = coords[i];

            result.left = x < result.left ? x : result.left;
            result.top  = y < result.top  ? y : result.top;
            result.right  = x > result.right  ? x : result.right;
            result.bottom = y > result.bottom ? y : result.bottom;
        }

        result.sort();
        return result;
    }

    public static void clampToRect(RectF clip, float[] coords) {
        if (coords.length >= 2) {
            for (int i = 0; i < coords.length; i += 2) {
                // Each x goes through VectorMath.clamp with the clip's left and right, and each y
                // with its top and bottom. The caller's array is overwritten.
                coords[i]   = VectorMath.clamp(coords[i],   clip.left, clip.right);
                coords[i+1] = VectorMath.clamp(coords[i+1], clip.top,  clip.bottom);
            }
        }
    }

    public static float[] nearestSegment(float[] start, float[] polygon) {
        float[] nearest = null;
        float minLength = Float.POSITIVE_INFINITY;
        int p0, p1 = 0, p2 = 0, p3 = 0;
        int len = polygon.length;

        // Each vertex i starts an edge to the next vertex, and the modulo wraps the last vertex
        // back to the first: with 8 floats, i = 6 gives indices 6,7,0,1. When two lengths tie, the
        // earlier edge is kept, and an empty polygon returns null.
        for (int i = 0; i < len; i += 2) {
            p0 = i;
            p1 = (i + 1) % len;
            p2 = (i + 2) % len;
            p3 = (i + 3) % len;

            float[] edge = new float[]{
                    polygon[p0],
                    polygon[p1],
                    polygon[p2],
                    polygon[p3]
            };

            float[] projection = VectorMath.projectOntoLine(start, edge);
            float length = VectorMath.length(projection);
            if (length < minLength) {
                minLength = length;
                nearest = edge;
            }
        }

        return nearest;
    }

}
