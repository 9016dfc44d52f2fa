/*
 * Converts NV21 preview bytes to RGBA using integer math in Java. The pixels are written into an
 * int array and then copied into a reusable RenderScript allocation. reset has to run before
 * execute, because it sizes both the allocation and the array.
 */
package com.obrara.imageframework.filter.live;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

/**
 * 카메라 미리보기 NV21 프레임을 RGBA Allocation으로 변환
 */
public class RsYuv {
    public static final Allocation.MipmapControl MIPMAPCONTROL_FULL = Allocation.MipmapControl.MIPMAP_FULL;

    private final RenderScript rs;
    private int width;
    private int height;
    private Allocation output;
    private int[] pixels;

    public RsYuv(RenderScript rs) {
        this.rs = rs;
    }

    /** 크기가 바뀌면 출력 Allocation을 새로 만든다 */
    public void reset(int width, int height) {
        // Repeated frames of the same size reuse the allocation and the pixel array.
        if (output != null && this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        output = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height)
                .create(), MIPMAPCONTROL_FULL, Allocation.USAGE_SCRIPT);
        pixels = new int[width * height];
    }

    public Allocation getOutput() {
        return output;
    }

    /** NV21 (Y 평면 뒤에 VU 교차 평면) 을 변환해 출력에 넣는다 */
    public void execute(byte[] yuv) {
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            // The interleaved VU plane starts after width*height luma bytes, and two luma rows
            // share one chroma row. Example: for 4x2, the frame is 8 and rows 0 and 1 both read
            // from byte 8.
            int uvRow = frame + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = Math.max(0, (yuv[y * width + x] & 0xff) - 16);
                // Clearing bit 0 makes each pair of pixels share one V,U pair. x = 3 reads bytes
                // uvRow+2 (V) and uvRow+3 (U).
                int uvIndex = uvRow + (x & ~1);
                // A buffer too short for the chroma plane gives neutral chroma (0) rather than an
                // index error.
                int v = uvIndex < yuv.length ? (yuv[uvIndex] & 0xff) - 128 : 0;
                int u = uvIndex + 1 < yuv.length ? (yuv[uvIndex + 1] & 0xff) - 128 : 0;
                // The coefficients are scaled by 1024, and the shifts by 10 divide that back out.
                // For luma 235 with neutral chroma: c = 1192*219 = 261048, and 261048 >> 10 = 254
                // for r, g and b.
                int c = 1192 * luma;
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                // Packed with alpha fixed at 0xff in the order A, R, G, B.
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        output.copyFrom(pixels);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
