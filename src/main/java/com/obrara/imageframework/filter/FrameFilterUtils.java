package com.obrara.imageframework.filter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 프레임 필터 (텍스처 테두리) 적용
 */
public class FrameFilterUtils {
    /** frame이 null이면 source의 복사본 */
    public static Bitmap applyFrame(Context context, Bitmap source, FilterData frame) {
        return FilterManager.apply(context, source, frame == null ? null : frame.mFilter);
    }
}
