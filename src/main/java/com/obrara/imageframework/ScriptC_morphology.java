package com.obrara.imageframework;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

/**
 * 한 방향(가로 또는 세로) 모폴로지 커널. 각 출력 픽셀은 입력에서 반경 안 이웃의 채널별
 * 최대값(팽창) 또는 최소값(침식). 가로 한 번, 세로 한 번 돌리면 정사각형 창이 된다.
 */
abstract class ScriptC_morphology {
    private final int radius;
    private final boolean dilate;
    private int lastX;
    private int lastY;
    private boolean horizontal;
    private Allocation source;

    ScriptC_morphology(RenderScript rs, int radius, boolean dilate) {
        this.radius = radius;
        this.dilate = dilate;
    }

    /** 마지막 열 번호 (폭 - 1) */
    public void setLastX(int value) {
        lastX = value;
    }

    /** 마지막 행 번호 (높이 - 1) */
    public void setLastY(int value) {
        lastY = value;
    }

    /** 이웃을 읽을 입력 */
    public void setSource(Allocation in) {
        source = in;
    }

    /** true면 가로, false면 세로 방향 */
    public void setHorizontal(boolean value) {
        horizontal = value;
    }

    /** out의 모든 픽셀을 계산해 채운다 */
    public void forEach(Allocation out) {
        int width = lastX + 1;
        int height = lastY + 1;
        int[] src = new int[width * height];
        int[] dst = new int[width * height];
        source.copyTo(src);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int result = src[y * width + x];
                for (int d = -radius; d <= radius; d++) {
                    int nx = horizontal ? Math.min(lastX, Math.max(0, x + d)) : x;
                    int ny = horizontal ? y : Math.min(lastY, Math.max(0, y + d));
                    result = pick(result, src[ny * width + nx]);
                }
                dst[y * width + x] = result;
            }
        }
        out.copyFrom(dst);
    }

    /** 네 채널(바이트) 각각의 최대 또는 최소 */
    private int pick(int p, int q) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (p >>> shift) & 0xff;
            int b = (q >>> shift) & 0xff;
            result |= (dilate ? Math.max(a, b) : Math.min(a, b)) << shift;
        }
        return result;
    }
}
