package com.priralio.pluscamera;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Device part: the face detector (android.media.FaceDetector, which the platform runs natively and
 * Robolectric leaves finding nothing). It looks at the picture: an eye is a small, round, dark
 * spot with skin around it past the white of the eye, and two eyes side by side at the same height with skin between them
 * make a face. robolectric.properties applies it.
 */
@Implements(FaceDetector.class)
public class DeviceFaceDetector {
    @RealObject
    private FaceDetector real;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        List<int[]> eyes = new ArrayList<int[]>();
        boolean[] seen = new boolean[w * h];
        for (int i = 0; i < pixels.length; i++) {
            if (!seen[i] && dark(pixels[i])) {
                int[] spot = spot(pixels, w, h, seen, i);
                if (eye(pixels, w, h, spot)) eyes.add(spot);
            }
        }
        eyes.sort((a, b) -> Integer.compare(a[0], b[0]));
        boolean[] paired = new boolean[eyes.size()];
        int count = 0;
        for (int i = 0; i < eyes.size() && count < faces.length; i++) {
            for (int j = i + 1; j < eyes.size() && !paired[i]; j++) {
                int[] left = eyes.get(i), right = eyes.get(j);
                int size = Math.max(left[2], right[2]), distance = right[0] - left[0];
                if (paired[j] || Math.abs(right[1] - left[1]) > size || distance < 2 * size || distance > 12 * size
                        || !skin(pixels[right[1] * w + (left[0] + right[0]) / 2])) continue;
                paired[i] = paired[j] = true;
                FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, real));
                ReflectionHelpers.setField(face, "mMidPointX", (left[0] + right[0]) / 2f);
                ReflectionHelpers.setField(face, "mMidPointY", (left[1] + right[1]) / 2f);
                ReflectionHelpers.setField(face, "mEyesDist", (float) distance);
                ReflectionHelpers.setField(face, "mConfidence", 0.9f);
                faces[count++] = face;
            }
        }
        return count;
    }

    private static int luma(int p) {
        return (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
    }

    private static boolean dark(int p) {
        return luma(p) < 60;
    }

    /** A common skin rule: reddish, brighter red than green than blue. */
    private static boolean skin(int p) {
        int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
        return r > 95 && g > 40 && b > 20 && r > g && g >= b && r - b > 15 && r - g > 10;
    }

    /** The dark spot holding pixel i: centre x, centre y, the larger of width and height, area. */
    private static int[] spot(int[] pixels, int w, int h, boolean[] seen, int i) {
        int[] stack = new int[64];
        int top = 0, area = 0;
        long sx = 0, sy = 0;
        int minX = w, maxX = 0, minY = h, maxY = 0;
        stack[top++] = i;
        seen[i] = true;
        while (top > 0) {
            int p = stack[--top], x = p % w, y = p / w;
            sx += x;
            sy += y;
            area++;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && dark(pixels[n])) {
                    seen[n] = true;
                    if (top == stack.length) stack = java.util.Arrays.copyOf(stack, top * 2);
                    stack[top++] = n;
                }
            }
        }
        return new int[] {(int) (sx / area), (int) (sy / area), Math.max(maxX - minX, maxY - minY) + 1, area,
                maxX - minX + 1, maxY - minY + 1};
    }

    /** Small and round, with skin on each side of it and below, past the white of the eye. */
    private static boolean eye(int[] pixels, int w, int h, int[] spot) {
        int x = spot[0], y = spot[1], size = spot[2];
        if (size < 2 || size > Math.min(w, h) / 8 || spot[4] > 2 * spot[5] || spot[5] > 2 * spot[4]
                || spot[3] < spot[4] * spot[5] / 2) return false;
        for (int[] direction : new int[][] {{-1, 0}, {1, 0}, {0, 1}}) {
            boolean found = false;
            for (int d = size; d <= 3 * size && !found; d++) {
                int px = x + direction[0] * d, py = y + direction[1] * d;
                found = px >= 0 && px < w && py < h && skin(pixels[py * w + px]);
            }
            if (!found) return false;
        }
        return true;
    }
}
