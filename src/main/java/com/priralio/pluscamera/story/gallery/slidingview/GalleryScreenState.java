/*
 * Names the two states a gallery screen can be in.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

public enum GalleryScreenState { GALLERY, MAKE_CLIP }
