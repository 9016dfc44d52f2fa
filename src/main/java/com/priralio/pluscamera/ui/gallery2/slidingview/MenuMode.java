package com.priralio.pluscamera.ui.gallery2.slidingview;

/**
 * GALLERY and DETAIL are the non-menu modes. Every other value sets inMenuMode.
 */
public enum MenuMode {
    GALLERY,
    DETAIL,

    /** [삭제] 실행중 메뉴 */
    GALLERY_DELETE,

    /** [공유하기] 실행중 메뉴 */
    GALLERY_SHARE_PHOTO,
    GALLERY_SHARE_VIDEO,

    /** [콜라주] 실행중 메뉴 */
    GALLERY_COLLAGE,
    /** [Animated GIF] 실행중 메뉴 */
    GALLERY_GIF,

    /** [U+포토저장소] 실행중 메뉴 */
    GALLERY_PHOTOSTORE,
}
