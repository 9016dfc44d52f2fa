package com.priralio.pluscamera.ui.gallery2.libs.photoview;

import android.view.View;

/**
 * Listener names of the photo view kept in their shrunk form, as the detail pager uses them.
 */
public class b_2 {
    /**
     * A tap on the photo, with the tap point as fractions of the picture.
     */
    public interface f extends PhotoTapHandler.OnPhotoTapListener {
        void a(View view, float x, float y);

        @Override
        default void onPhotoTap(View view, float x, float y) {
            a(view, x, y);
        }
    }
}
