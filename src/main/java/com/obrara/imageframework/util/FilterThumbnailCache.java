package com.obrara.imageframework.util;

/**
 * 필터 썸네일 캐시 (필터 id로 찾음). 무비 다이어리의 필터 목록 전용으로, 카메라와 사진 편집의
 * BitmapCache와는 따로 둔다.
 */
public class FilterThumbnailCache extends ImageCache {
    private static FilterThumbnailCache instance;

    public static synchronized FilterThumbnailCache getInstance() {
        if (instance == null) {
            instance = new FilterThumbnailCache();
        }
        return instance;
    }
}
