/*
 * Static pixel operations on bitmaps. Each reads the source into an ARGB int array, computes a new
 * array and wraps it in a fresh ARGB_8888 bitmap, reading coordinates past an edge from the
 * nearest border pixel. gaussianBlur runs two one-dimensional passes through convolve, and soft
 * blends the source with such a blur. median, bulge, directionalShift and colorTemperature work on
 * their own, with directionalShift sampling between pixels through mix.
 */
package com.obrara.imageframework.cosmetic;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * 뷰티 효과의 픽셀 연산 (흐림, 중간값, 볼록 렌즈, 밀기, 부드럽게, 색온도)
 */
final class PixelEffects {
    private PixelEffects() {
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    private static Bitmap bitmap(int[] p, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(p, 0, w, 0, 0, w, h);
        return b;
    }

    /** 표준편차 sigma의 분리형 가우시안 흐림 */
    static Bitmap gaussianBlur(Bitmap src, float sigma) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        // A non-positive sigma returns an unblurred copy, which also avoids dividing by zero when
        // the kernel is built.
        if (sigma <= 0) {
            return bitmap(p, w, h);
        }
        // The kernel reaches two standard deviations, with at least 1 tap on each side; sigma 1.5
        // gives r 3 and 7 taps. The weights exp(-i²/2σ²) are divided by their sum so they add up
        // to 1 and brightness is kept.
        int r = Math.max(1, (int) Math.ceil(sigma * 2));
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        // The horizontal pass writes tmp and the vertical pass reads it. Separability makes the
        // two passes equal to a 2D Gaussian at 2·(2r+1) samples per pixel instead of (2r+1)².
        int[] tmp = convolve(p, w, h, k, r, true);
        return bitmap(convolve(tmp, w, h, k, r, false), w, h);
    }

    private static int[] convolve(int[] p, int w, int h, float[] k, int r, boolean horizontal) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, cr = 0, cg = 0, cb = 0;
                for (int i = -r; i <= r; i++) {
                    // Taps that fall past an edge repeat the border pixel.
                    int sx = horizontal ? Math.min(w - 1, Math.max(0, x + i)) : x;
                    int sy = horizontal ? y : Math.min(h - 1, Math.max(0, y + i));
                    int c = p[sy * w + sx];
                    float f = k[i + r];
                    a += ((c >>> 24) & 0xff) * f;
                    cr += ((c >> 16) & 0xff) * f;
                    cg += ((c >> 8) & 0xff) * f;
                    cb += (c & 0xff) * f;
                }
                out[y * w + x] = (Math.round(a) << 24) | (Math.round(cr) << 16) | (Math.round(cg) << 8) | Math.round(cb);
            }
        }
        return out;
    }

    /** 반경 radius 창의 채널별 중간값 */
    static Bitmap median(Bitmap src, int radius) {
        // For each pixel, gathers the (2r+1)² neighbours with clamped edges, sorts each colour
        // channel separately and takes entry n/2; radius 1 gives 9 samples and index 4. Alpha
        // comes from the centre pixel. Because the channels are sorted independently, the result
        // colour need not occur in the window.
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        int[] out = new int[p.length];
        int n = (2 * radius + 1) * (2 * radius + 1);
        // The same buffers are reused for every pixel; c fills all n slots before each sort, so no
        // stale values remain.
        int[] rr = new int[n], gg = new int[n], bb = new int[n];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int q = p[Math.min(h - 1, Math.max(0, y + dy)) * w + Math.min(w - 1, Math.max(0, x + dx))];
                        rr[c] = (q >> 16) & 0xff;
                        gg[c] = (q >> 8) & 0xff;
                        bb[c] = q & 0xff;
                        c++;
                    }
                }
                Arrays.sort(rr);
                Arrays.sort(gg);
                Arrays.sort(bb);
                out[y * w + x] = (p[y * w + x] & 0xff000000) | (rr[n / 2] << 16) | (gg[n / 2] << 8) | bb[n / 2];
            }
        }
        return bitmap(out, w, h);
    }

    /** 가운데를 볼록하게 키운다. strength가 클수록 강하게 (0이면 그대로) */
    static Bitmap bulge(Bitmap src, float strength) {
        // Uses inverse mapping: each output pixel inside the inscribed circle reads, by nearest
        // neighbour, from a point pulled toward the centre by f = 1 - amount·(1 - t²), with t the
        // distance over the radius. f is 1 at the rim, so the edge meets the untouched outside.
        // Strength 5 gives amount 0.5, which samples half as far out near the centre and roughly
        // doubles the size there.
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        int[] out = new int[p.length];
        float cx = w / 2f, cy = h / 2f;
        float radius = Math.min(w, h) / 2f;
        float amount = Math.min(0.9f, strength / 10f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx, dy = y - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                int sx = x, sy = y;
                if (d < radius && radius > 0) {
                    float t = d / radius;
                    float f = 1 - amount * (1 - t * t);
                    sx = Math.round(cx + dx * f);
                    sy = Math.round(cy + dy * f);
                }
                out[y * w + x] = p[Math.min(h - 1, Math.max(0, sy)) * w + Math.min(w - 1, Math.max(0, sx))];
            }
        }
        return bitmap(out, w, h);
    }

    /**
     * 영역을 0..10 틀로 보고 (가운데 5, 반지름 5) 점 (px, py) 쪽을 끌어온다: 그림은 가운데에서 반대쪽으로 움직인다.
     * 크기는 strength x 긴 반지름 / 30: 세기 3이면 긴 반지름의 1/10.
     * 짧은 반지름 안에서 (1 - t²)²로 줄어 가장자리는 그대로 두고 그림이 겹치지 않는다
     */
    static Bitmap directionalShift(Bitmap src, float strength, float px, float py) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        int[] out = new int[p.length];
        float cx = w / 2f, cy = h / 2f;
        float radius = Math.min(w, h) / 2f;
        float unit = Math.max(w, h) / 2f / 30;
        // (px - 5)/5 maps the 0..10 frame onto -1..1. For a 300x300 image, unit is 5, so px 10, py
        // 5 at strength 3 gives dx 15 and dy 0. Each output pixel samples at +d·f, so the content
        // moves by -d.
        float dx = (px - 5) / 5 * strength * unit, dy = (py - 5) / 5 * strength * unit;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float ex = x - cx, ey = y - cy;
                // Here t is the squared distance over the squared short radius, so (1 - t)² is the
                // falloff written in terms of distance. Outside the circle f is 0 and pixels copy
                // straight through.
                float t = radius > 0 ? (ex * ex + ey * ey) / (radius * radius) : 1;
                float f = t < 1 ? (1 - t) * (1 - t) : 0;
                float sx = Math.min(w - 1, Math.max(0, x + dx * f)), sy = Math.min(h - 1, Math.max(0, y + dy * f));
                // Bilinear sampling: the clamped source point is split into its integer corner and
                // its fractions, and mix blends along x and then along y. In the last column or
                // row, x1 or y1 repeats the corner.
                int x0 = (int) sx, y0 = (int) sy, x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
                out[y * w + x] = mix(mix(p[y0 * w + x0], p[y0 * w + x1], sx - x0),
                        mix(p[y1 * w + x0], p[y1 * w + x1], sx - x0), sy - y0);
            }
        }
        return bitmap(out, w, h);
    }

    /** 두 색을 채널마다 (1 - t) : t로 섞는다 */
    private static int mix(int a, int b, float t) {
        // Blends all four bytes, alpha included. The unsigned shift reads the top byte without
        // sign extension. For example, t 0.25 between channel values 0 and 200 gives 50.
        int c = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            c |= Math.round(((a >>> shift) & 0xff) * (1 - t) + ((b >>> shift) & 0xff) * t) << shift;
        }
        return c;
    }

    /** 색온도 조절 막대 (0..50, 25는 그대로): 클수록 붉게 (따뜻하게), 작을수록 푸르게 (차갑게) */
    static Bitmap colorTemperature(Bitmap src, float value) {
        int[] p = pixels(src);
        // Each step away from 25 moves red up and blue down by 2.4 levels, rounded: 50 gives +60
        // red and -60 blue, and 0 gives the reverse. Both are clamped to 0..255, and the mask
        // passes alpha and green through.
        int shift = Math.round((value - 25) * 2.4f);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            int r = Math.max(0, Math.min(255, ((c >> 16) & 0xff) + shift));
            int b = Math.max(0, Math.min(255, (c & 0xff) - shift));
            p[i] = (c & 0xff00ff00) | (r << 16) | b;
        }
        return bitmap(p, src.getWidth(), src.getHeight());
    }

    /** 흐린 사본을 strength% 만큼 섞는다 */
    static Bitmap soft(Bitmap src, float blur, float strength) {
        int[] p = pixels(src);
        // The blur sigma is a quarter of blur, so 20 gives 5. Strength is clamped to 0..100 and
        // used as the weight of the blurred copy, while alpha comes from the original.
        int[] b = pixels(gaussianBlur(src, blur / 4));
        float t = Math.max(0, Math.min(1, strength / 100f));
        for (int i = 0; i < p.length; i++) {
            int o = p[i];
            int s = b[i];
            int r = Math.round(((o >> 16) & 0xff) * (1 - t) + ((s >> 16) & 0xff) * t);
            int g = Math.round(((o >> 8) & 0xff) * (1 - t) + ((s >> 8) & 0xff) * t);
            int bl = Math.round((o & 0xff) * (1 - t) + (s & 0xff) * t);
            p[i] = (o & 0xff000000) | (r << 16) | (g << 8) | bl;
        }
        return bitmap(p, src.getWidth(), src.getHeight());
    }
}
