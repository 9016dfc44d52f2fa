/*
 * An ImageView that hands its touch handling to a PhotoTapHandler and refits the picture through
 * it whenever the drawable or the view size changes; the listener and zoom setters only forward to
 * the handler.
 */
package com.priralio.pluscamera.ui.gallery2.libs.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Zoomable picture of the detail page; PhotoTapHandler does the touch work.
 */
public class PhotoView extends ImageView {
    private final PhotoTapHandler tapHandler;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Creating the handler switches this view to matrix scaling and installs the handler as
        // the touch listener.
        tapHandler = new PhotoTapHandler(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the handler exists.
        if (tapHandler != null) {
            tapHandler.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change refits the picture and so also drops any zoom.
        tapHandler.update();
    }

    public void setOnPhotoTapListener(PhotoTapHandler.OnPhotoTapListener listener) {
        tapHandler.setOnPhotoTapListener(listener);
    }

    public void setOnMatrixChangeListener(PhotoTapHandler.OnMatrixChangedListener listener) {
        tapHandler.setOnMatrixChangeListener(listener);
    }

    public void setZoomable(boolean zoomable) {
        tapHandler.setZoomable(zoomable);
    }

    public void setDiableDoubleTap(boolean disabled) {
        tapHandler.setDoubleTapDisabled(disabled);
    }
}
