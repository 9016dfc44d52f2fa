package com.obrara.imageframework.filter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 프레임 필터 (텍스처 테두리) 적용
 */
public class FrameFilterUtils {
    /** source(변경 가능한 Bitmap)에 바로 프레임을 그리고 결과를 돌려준다. frame이 null이면 그대로 */
    public static Bitmap applyFrame(Context context, Bitmap source, FilterData frame) {
        Bitmap framed = FilterManager.apply(context, source, frame == null ? null : frame.mFilter);
        if (!source.isMutable()) {
            return framed;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        framed.getPixels(pixels, 0, w, 0, 0, w, h);
        source.setPixels(pixels, 0, w, 0, 0, w, h);
        return source;
    }
}
