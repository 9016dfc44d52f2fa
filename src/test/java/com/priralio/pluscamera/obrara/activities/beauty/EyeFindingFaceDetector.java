package com.priralio.pluscamera.obrara.activities.beauty;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's face detector in the tests: dark round blobs are eyes, and two blobs side by side
 * make a face.
 */
@Implements(FaceDetector.class)
public class EyeFindingFaceDetector {
    @RealObject private FaceDetector real;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        List<float[]> eyes = new ArrayList<float[]>();
        boolean[] seen = new boolean[bitmap.getWidth() * bitmap.getHeight()];
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (!seen[y * bitmap.getWidth() + x] && dark(bitmap, x, y)) eyes.add(blob(bitmap, seen, x, y));
        eyes.sort((a, b) -> Float.compare(a[0], b[0]));
        int count = 0;
        for (int i = 0; i + 1 < eyes.size() && count < faces.length; i += 2) {
            float[] left = eyes.get(i), right = eyes.get(i + 1);
            FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, real));
            ReflectionHelpers.setField(face, "mMidPointX", (left[0] + right[0]) / 2);
            ReflectionHelpers.setField(face, "mMidPointY", (left[1] + right[1]) / 2);
            ReflectionHelpers.setField(face, "mEyesDist", right[0] - left[0]);
            ReflectionHelpers.setField(face, "mConfidence", 0.9f);
            faces[count++] = face;
        }
        return count;
    }

    private static boolean dark(Bitmap bitmap, int x, int y) {
        int p = bitmap.getPixel(x, y);
        return Color.red(p) + Color.green(p) + Color.blue(p) < 120;
    }

    /** Centre of the dark blob holding (x, y). */
    private static float[] blob(Bitmap bitmap, boolean[] seen, int x0, int y0) {
        int w = bitmap.getWidth();
        List<int[]> stack = new ArrayList<int[]>();
        stack.add(new int[] {x0, y0});
        seen[y0 * w + x0] = true;
        float sx = 0, sy = 0;
        int n = 0;
        while (!stack.isEmpty()) {
            int[] p = stack.remove(stack.size() - 1);
            sx += p[0];
            sy += p[1];
            n++;
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int x = p[0] + d[0], y = p[1] + d[1];
                if (x >= 0 && y >= 0 && x < w && y < bitmap.getHeight() && !seen[y * w + x] && dark(bitmap, x, y)) {
                    seen[y * w + x] = true;
                    stack.add(new int[] {x, y});
                }
            }
        }
        return new float[] {sx / n, sy / n};
    }
}
