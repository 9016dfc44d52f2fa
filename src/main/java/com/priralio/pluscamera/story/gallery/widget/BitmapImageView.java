package com.priralio.pluscamera.story.gallery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that loaders feed through setImageBitmapInternal, so subclasses can tell a delivered
 * bitmap from one set by the screen.
 */
public class BitmapImageView extends ImageView {
    public BitmapImageView(Context context) {
        super(context);
    }

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageBitmapInternal(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }
}
