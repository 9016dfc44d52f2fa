/*
 * Chooses camera settings from the supported values in Camera.Parameters: the narrowest preview
 * fps range that contains a target rate, and the picture sizes with a 16:9 or 4:3 ratio, ordered
 * from largest to smallest area. getAspectRatioSizes sorts sizes with SizeAreaComparator, and
 * formatSize turns its resulting points into labels. A separate check compares two filters by
 * whether their server id is 1.
 */
package com.priralio.pluscamera.obrara.storage;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import com.obrara.imageframework.filter.FilterData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A collection of utility methods, all static.
 */
public class CameraSizeUtils {

    public static int[] findClosestFpsRange(int fps, Camera.Parameters cameraParams) {
        List<int[]> supportedFps = cameraParams.getSupportedPreviewFpsRange();
        int[] closestRange = null;
        int diff = 1000000;
        // Preview ranges are given in thousandths of a frame per second, so 30 fps becomes 30000.
        int target = fps * 1000;
        for (int[] s : supportedFps) {
            int min = s[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int max = s[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            Log.i("CC", "Found range : " + s[0] + " - " + s[1]);
            // Check if this range would work
            if (min <= target && max >= target) {
                // The sum simplifies to max - min, so the narrowest range containing the target
                // wins. A zero width excludes fixed ranges: with fps 30, [30000,30000] is skipped
                // and [15000,30000] is chosen. On a tie, the earlier range is kept.
                int currentDiff = (target - min) + (max - target);
                if (currentDiff < diff && currentDiff != 0) {
                    closestRange = s;
                    diff = currentDiff;
                }
            }
        }
        if (closestRange != null) {
            Log.i("CC", "Found closest range: " + closestRange[0] + " - " + closestRange[1]);
        }
        // The result is null when no supported range contains the target.
        return closestRange;
    }

    // true if one filter has server id 1 (or is null) and the other does not
    public static boolean isDifferentServerGroup(FilterData filter1, FilterData filter2) {
        // A null filter counts the same as server id 1, so two nulls give false.
        if (filter1 != null && filter1.mServerId != 1) {
            if (filter2 == null || filter2.mServerId == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            if (filter2 != null && filter2.mServerId != 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static class SizeAreaComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareArea((Camera.Size)lhs, (Camera.Size)rhs);
        }

        public int compareArea(Camera.Size lhs, Camera.Size rhs) {
            // Larger areas sort first, e.g. 1920x1080 comes before 640x480.
            return lhs.width * lhs.height < rhs.width * rhs.height ? 1 :
                    lhs.width * lhs.height > rhs.width * rhs.height ? -1 : 0;
        }
    }

    public static Point[] getAspectRatioSizes(Camera.Parameters cameraParams) {
        int preview16x9Count = 0;
        for (Camera.Size size : cameraParams.getSupportedPreviewSizes()) {
            // The 0.001 tolerance absorbs floating-point error, so 1920x1080 (1.7777...) counts as
            // 16:9.
            if (Math.abs((double)size.width / size.height - 16.0/9) < 0.001) {
                preview16x9Count++;
            }
        }
        List<Camera.Size> supportedSizes = cameraParams.getSupportedPictureSizes();
        List<Point> aspectRatioSizes = new ArrayList<Point>();
        SortedSet<Camera.Size> supportedSizesSet = new TreeSet<Camera.Size>(new SizeAreaComparator());
        // The TreeSet treats equal areas as duplicates, so 1600x900 and 1200x1200 (both 1,440,000)
        // keep only the first one added.
        supportedSizesSet.addAll(supportedSizes);
        List<Camera.Size> sortedSizes = new ArrayList<Camera.Size>(supportedSizesSet);
        for (Camera.Size size : sortedSizes) {
            double ratio = (double)size.width / size.height;
            // 16:9 picture sizes are dropped when fewer than two 16:9 preview sizes exist; 4:3
            // sizes are always kept.
            if ((Math.abs(ratio - 16.0/ 9) < 0.001 || Math.abs(ratio - 4.0 / 3) < 0.001) &&
                    !(Math.abs(ratio - 16.0 / 9) < 0.001 && preview16x9Count < 2)) {
                aspectRatioSizes.add(new Point(size.width, size.height));
            }
        }
        Point[] sizes = aspectRatioSizes.toArray(new Point[aspectRatioSizes.size()]);
        return sizes;
    }

    public static String formatSize(Point s) {
        String ratioStr = "(4:3)";
        // Any ratio that is not 16:9 is labelled 4:3, e.g. 1920x1080 gives "1920 x 1080(16:9)".
        if (Math.abs((double)s.x / s.y - 16.0 / 9.0) < 0.001) {
            ratioStr = "(16:9)";
        }
        return s.x + " x " + s.y + ratioStr;
    }
}
