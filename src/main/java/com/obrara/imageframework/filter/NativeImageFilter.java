/*
 * Builds 256-entry tone-curve tables from control points using monotone cubic interpolation, and
 * applies them in place to an RGBA byte buffer. FilterManager uses buildLut too, so the Bitmap
 * path and the buffer path get the same curve shape.
 */
package com.obrara.imageframework.filter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 픽셀 버퍼 톤 커브 처리. 버퍼는 RGBA 순서의 바이트 (Bitmap.copyPixelsToBuffer 결과).
 */
public class NativeImageFilter {

    /**
     * A direct buffer of size bytes in native byte order.
     */
    public static Buffer allocByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    /**
     * all 커브를 모든 채널에, 이어서 red, green, blue 커브를 각 채널에 적용. 커브는 x, y가 번갈아
     * 나오는 조절점 배열.
     */
    public static void curveProcessing(ByteBuffer buffer, int width, int height, short[] all, short[] red,
            short[] green, short[] blue) {
        int[] lutAll = buildLut(all);
        int[] lutR = buildLut(red);
        int[] lutG = buildLut(green);
        int[] lutB = buildLut(blue);
        // The buffer needs at least width*height*4 bytes. The fourth byte of each pixel, alpha, is
        // left alone, and absolute get and put do not move the buffer position.
        int count = width * height;
        for (int i = 0; i < count; i++) {
            int base = i * 4;
            // & 0xff turns the signed byte into an index from 0 to 255.
            buffer.put(base, (byte) lutR[lutAll[buffer.get(base) & 0xff]]);
            buffer.put(base + 1, (byte) lutG[lutAll[buffer.get(base + 1) & 0xff]]);
            buffer.put(base + 2, (byte) lutB[lutAll[buffer.get(base + 2) & 0xff]]);
        }
    }

    /** 조절점을 지나는 단조 3차 곡선의 0..255 표. 점이 둘 미만이면 항등 */
    public static int[] buildLut(short[] xy) {
        // Integer division drops a trailing odd value.
        int n = xy == null ? 0 : xy.length / 2;
        int[] lut = new int[256];
        if (n < 2) {
            for (int i = 0; i < 256; i++) {
                lut[i] = i;
            }
            return lut;
        }
        float[] x = new float[n];
        float[] y = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = xy[i * 2];
            y[i] = xy[i * 2 + 1];
        }
        // Fritsch-Carlson 기울기
        float[] d = new float[n - 1];
        for (int i = 0; i < n - 1; i++) {
            // Equal x values get slope 0, which avoids dividing by zero.
            d[i] = x[i + 1] == x[i] ? 0 : (y[i + 1] - y[i]) / (x[i + 1] - x[i]);
        }
        float[] m = new float[n];
        // The end points take the slope of their single neighbouring segment.
        m[0] = d[0];
        m[n - 1] = d[n - 2];
        for (int i = 1; i < n - 1; i++) {
            // Where the slope changes sign or is flat, the tangent is set to 0 so the curve stays
            // monotone.
            m[i] = d[i - 1] * d[i] <= 0 ? 0 : (d[i - 1] + d[i]) / 2;
        }
        for (int i = 0; i < n - 1; i++) {
            if (d[i] == 0) {
                m[i] = 0;
                m[i + 1] = 0;
            } else {
                float a = m[i] / d[i];
                float b = m[i + 1] / d[i];
                float s = a * a + b * b;
                // When a²+b² is over 9, both tangents are scaled onto the circle of radius 3;
                // without this the curve could overshoot between points.
                if (s > 9) {
                    float t = 3 / (float) Math.sqrt(s);
                    m[i] = t * a * d[i];
                    m[i + 1] = t * b * d[i];
                }
            }
        }
        for (int v = 0; v < 256; v++) {
            float out;
            // Outside the control points the curve holds the end values: with a first point
            // (16,0), inputs 0 to 16 all map to 0.
            if (v <= x[0]) {
                out = y[0];
            } else if (v >= x[n - 1]) {
                out = y[n - 1];
            } else {
                int k = 0;
                // Finds the segment with x[k] < v <= x[k+1]; this needs x in ascending order.
                while (v > x[k + 1]) {
                    k++;
                }
                float h = x[k + 1] - x[k];
                float t = h == 0 ? 0 : (v - x[k]) / h;
                float t2 = t * t;
                float t3 = t2 * t;
                // This is the cubic Hermite form. With points (0,0),(255,255), d and both tangents
                // are 1, so v=128 gives exactly 128.
                out = (2 * t3 - 3 * t2 + 1) * y[k] + (t3 - 2 * t2 + t) * h * m[k] + (-2 * t3 + 3 * t2) * y[k + 1]
                        + (t3 - t2) * h * m[k + 1];
            }
            // Rounds, then clamps to 0..255.
            lut[v] = Math.max(0, Math.min(255, Math.round(out)));
        }
        return lut;
    }
}
