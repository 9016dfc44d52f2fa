package com.priralio.pluscamera.obrara.activities.crop;

/**
 * Utility methods used in algebra/geometry.
 *
 */
public class GeometryUtils {
    /**
     * The upper bound is applied first, so when min exceeds max the result is always min.
     */
    public static float clamp(float a, float min, float max){
        return Math.max(Math.min(a, max), min);
    }

    /**
     * Calculating the point of intersection between the two lines
     *
     * @param p  First line	: { x1, y1, x2, y2 }
     * @param p1 Second line	: { x1, y1, x2, y2 }
     * @return Intersection point { x, y }, or null if the lines are parallel
     */
    public static float[] lineIntersection(float[] p, float[] p1)
    {
        float px1 = p[0];
        float py1 = p[1];
        float px2 = p[2];
        float py2 = p[3];
        float px3 = p1[0];
        float py3 = p1[1];
        float px4 = p1[2];
        float py4 = p1[3];

        float a = px1 - px2;
        float b = px2 - px4;
        float c = px3 - px4;
        float d = py1 - py2;
        float f = py4 - py2;
        float g = py3 - py4;
        // h is the cross product of the two direction vectors. Only an exact zero (parallel or
        // collinear lines) returns null, so nearly parallel lines give a very distant point.
        float h = (d * c) - (a * g);
        if(h==0) return null;
        float j = ((b * g) + (c * f)) / h;
        // The point is taken along the first line as p2 + j * (p1 - p2). Both lines are treated as
        // infinite, so the point can lie outside either segment.
        float x1 = px2 + (j * a);
        float y1 = py2 + (j * d);

        return (new float [] { x1, y1 } );
    }

    /**
     * Offset from a point to its projection on a line
     *
     * @param point point
     * @param line  line { x1, y1, x2, y2 }
     * @return Vector from the point to the closest point on the line, or null if the line has no length
     */
    public static float[] offsetToSegment(float[] point, float[] line)
    {
        float x = line[0];
        float y = line[1];
        float x1 = line[2];
        float y1 = line[3];
        float dx = x1 - x;
        float dy = y1 - y;
        if((dx == 0) && (dy == 0)) return null;
        // u is not clamped to [0, 1], so this measures to the infinite line. Example: line
        // (0,0)-(2,0) and point (1,1) give u = 0.5, projection (1,0), result (0,-1).
        float u = ((point[0] - x) * dx + (point[1] - y) * dy) / (dx * dx + dy * dy);
        float uij[] = new float[]{x + u * (x1 - x), y + u * (y1 - y)};
        return new float[] {uij[0] - point[0], uij[1] - point[1]};
    }

    public static float dot(float[] v1, float[] v2)
    {
        return v1[0] * v2[0] + v1[1] * v2[1];
    }

    /**
     * A zero vector gives NaN components, because 0f / 0f is NaN.
     */
    public static float[] normalize(float[] v)
    {
        float dist = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
        return new float[]{v[0] / dist, v[1] / dist};
    }

    /**
     * The projection distance of the first vector to the second vector
     *
     * @param v1 vector
     * @param v2 vector
     * @return The projection distance of the first vector to the second vector
     */
    public static float projectLength(float[] v1, float[] v2)
    {
        // The result is signed: it is negative when the vectors are more than 90 degrees apart. v2
        // must not be zero.
        float dist = (float) Math.sqrt(v2[0] * v2[0] + v2[1] * v2[1]);
        return GeometryUtils.dot(v1, v2) / dist;
    }

    /**
     * Length of a vector
     *
     * @param v vector
     * @return Length of the vector
     */
    public static float length(float[] v)
    {
        return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
    }
}
