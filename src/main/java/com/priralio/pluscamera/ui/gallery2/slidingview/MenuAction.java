/*
 * Actions delivered to OnMenuActionListener, grouped as general, gallery, detail, selection and
 * person tab.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

public enum MenuAction {

    CAMERA,
    SHARE,
    SETTING,

    GALLERY_BACK,
    GALLERY_DELETE,
    GALLERY_COLLAGE,
    GALLERY_PHOTOSTORE,
    GALLERY_MOVIE_DIARY,
    GALLERY_GIF,

    DETAIL_BACK,
    DETAIL_SHARE,
    DETAIL_EDIT,
    DETAIL_DELETE,

    SELECT_BACK,
    SELECT_ACTION,

    TAB_PERSON,
}
