/*
 * Applies a Filter to a Bitmap on the CPU. apply copies the source, maps every pixel through curve
 * tables from NativeImageFilter.buildLut, passes the result to a named art filter through
 * CosmeticProcessor when a name is set, then blends each texture in list order. A TEXTURE_NORMAL
 * texture is drawn with a Canvas; any other mode mixes each colour channel, weighted by the
 * texture's alpha. FilterProcessListener is the callback type that asynchronous callers notify.
 */
package com.obrara.imageframework.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrara.imageframework.cosmetic.CosmeticProcessor;

import java.util.ArrayList;

/**
 * 필터 적용: 톤 커브, 이름으로 찾는 아트 필터, 텍스처 겹치기 순서.
 */
public class FilterManager {

    /** 필터 처리 결과 통보. 쓰는 곳마다 필요한 콜백만 구현한다 */
    public interface FilterProcessListener {
        default void onCompleteFilterProcess(Bitmap bitmap, String name, int requestWidth, Object extraData) {
        }

        default void onFailureFilterProcess(int requestWidth, Object extraData) {
        }

        default void onFilterProcessed() {
        }

        default void onFilterProcessed(byte taskCount, String filterName) {
        }

        default void onFilterProcessed(byte[] data) {
        }

        default void onFilterProcessedForBurst(byte taskCount, int requestedCount) {
        }
    }

    /** 텍스처 겹치기 방식 (TextureInfo.mOverlay) */
    public static final int TEXTURE_NORMAL = 0;
    /**
     * Mode 1 and any other value not listed here reach blend's default branch, which is the
     * overlay formula.
     */
    public static final int TEXTURE_MULTIPLY = 2;
    public static final int TEXTURE_SCREEN = 3;

    /** source에 filter를 적용한 새 Bitmap. filter가 null이면 복사본 */
    public static Bitmap apply(Context context, Bitmap source, Filter filter) {
        // Copying leaves the source untouched and gives a mutable ARGB_8888 bitmap, which
        // setPixels and Canvas drawing need.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (filter == null) {
            return result;
        }
        applyCurves(result, filter);
        // The art filter's output replaces the curve result. A null return keeps the curve result,
        // and an immutable return is copied so textures can still be drawn onto it.
        if (filter.mArtFilter.mFilterName != null) {
            Bitmap art = CosmeticProcessor.getInstance(context).applyNamed(filter.mArtFilter.mFilterName, result,
                    filter.mArtFilter.getParams());
            if (art != null) {
                result = art.isMutable() ? art : art.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        for (TextureInfo texture : filter.mTextures) {
            applyTexture(context, result, texture);
        }
        return result;
    }

    /** 전체, R, G, B 커브를 bitmap에 바로 적용 */
    public static void applyCurves(Bitmap bitmap, Filter filter) {
        // All four tables are rebuilt on every call, and an empty or null curve gives an identity
        // table.
        int[] all = NativeImageFilter.buildLut(toArray(filter.mAll));
        int[] r = NativeImageFilter.buildLut(toArray(filter.mRed));
        int[] g = NativeImageFilter.buildLut(toArray(filter.mGreen));
        int[] b = NativeImageFilter.buildLut(toArray(filter.mBlue));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Alpha is kept. Each channel goes through the master table first, then its own: red
            // 100, with all mapping 100 to 120 and r mapping 120 to 130, ends as 130.
            pixels[i] = (p & 0xff000000) | (r[all[(p >> 16) & 0xff]] << 16) | (g[all[(p >> 8) & 0xff]] << 8)
                    | b[all[p & 0xff]];
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Flattens the points to x0,y0,x1,y1,... and keeps null as null, which buildLut treats as
     * identity. The short cast cuts values outside the short range.
     */
    static short[] toArray(ArrayList<CurvesPoint> points) {
        if (points == null) {
            return null;
        }
        short[] xy = new short[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            xy[i * 2] = (short) points.get(i).x;
            xy[i * 2 + 1] = (short) points.get(i).y;
        }
        return xy;
    }

    /** drawable 이름의 텍스처를 bitmap 크기로 늘려 겹친다. 없는 텍스처는 건너뜀 */
    static void applyTexture(Context context, Bitmap bitmap, TextureInfo texture) {
        // getIdentifier returns 0 for an unknown name, and that texture is then skipped.
        int id = context.getResources().getIdentifier(texture.mName, "drawable", context.getPackageName());
        Bitmap tex = id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
        if (tex == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (texture.mOverlay == TEXTURE_NORMAL) {
            // Stretches the whole texture over the bitmap with bilinear filtering and ordinary
            // alpha compositing.
            new Canvas(bitmap).drawBitmap(tex, new Rect(0, 0, tex.getWidth(), tex.getHeight()), new Rect(0, 0, w, h),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(tex, w, h, true);
        int[] base = new int[w * h];
        int[] top = new int[w * h];
        bitmap.getPixels(base, 0, w, 0, 0, w, h);
        scaled.getPixels(top, 0, w, 0, 0, w, h);
        for (int i = 0; i < base.length; i++) {
            // The base pixel's alpha is kept, and the texture's alpha weights each channel. For
            // example, base 200, blended 100 and alpha 128 give (200*127 + 100*128)/255 = 149.
            int out = base[i] & 0xff000000;
            int alpha = (top[i] >>> 24) & 0xff;
            // Shifts 0, 8 and 16 cover blue, green and red; the alpha byte is never touched.
            for (int shift = 0; shift <= 16; shift += 8) {
                int a = (base[i] >> shift) & 0xff;
                int t = (top[i] >> shift) & 0xff;
                int blended = blend(texture.mOverlay, a, t);
                out |= ((a * (255 - alpha) + blended * alpha) / 255) << shift;
            }
            base[i] = out;
        }
        bitmap.setPixels(base, 0, w, 0, 0, w, h);
    }

    /**
     * Multiply darkens and screen lightens. The default overlay picks its formula by whether base
     * is below 128: base 100 and top 200 give 2*100*200/255 = 156.
     */
    static int blend(int mode, int base, int top) {
        switch (mode) {
            case TEXTURE_MULTIPLY:
                return base * top / 255;
            case TEXTURE_SCREEN:
                return 255 - (255 - base) * (255 - top) / 255;
            default:
                return base < 128 ? 2 * base * top / 255 : 255 - 2 * (255 - base) * (255 - top) / 255;
        }
    }
}
