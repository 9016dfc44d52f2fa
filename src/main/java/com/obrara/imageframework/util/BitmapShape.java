/*
 * Makes a copy of a bitmap with rounded corners.
 */
package com.obrara.imageframework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap 모양 변환
 */
public class BitmapShape {
    /** 모서리를 반지름 radius로 둥글린 사본 (모서리 밖은 투명) */
    public static Bitmap roundCorners(Bitmap source, int radius) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A CLAMP shader paints each source pixel at its own position and only the rounded
        // rectangle is filled, so the corners stay transparent as in the fresh ARGB bitmap; radius
        // 0 gives a plain copy.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }
}
