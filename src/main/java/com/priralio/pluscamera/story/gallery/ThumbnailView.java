package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priralio.pluscamera.R;

/**
 * Thumbnail of a gallery cell. It tracks where the loader is with it and the path of the image it
 * shows, and shows or hides the overlays of the cell around it.
 */
public class ThumbnailView extends ImageView {
    public enum ThumbnailState {
        DONE, QUEUE, LOAD
    }

    private ThumbnailState state = ThumbnailState.DONE;
    private String path;
    private RowItemView rowItem;

    public ThumbnailView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    void setRowItem(RowItemView rowItem) {
        this.rowItem = rowItem;
    }

    public void setState(ThumbnailState state) {
        this.state = state;
    }

    public ThumbnailState getState() {
        return state;
    }

    public void setImage(Bitmap bitmap, String path) {
        setImageBitmap(bitmap);
        this.path = path;
    }

    public void setImage(Drawable drawable, String path) {
        setImageDrawable(drawable);
        this.path = path;
    }

    /**
     * The path of the image shown, or null when the view was cleared.
     */
    public String getPath() {
        return path;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (bitmap == null) {
            path = null;
        }
    }

    public void setOverlayVisibility(int visibility) {
        if (rowItem != null) {
            rowItem.setOverlayVisibility(visibility);
        }
    }

    public void showPlaceholder() {
        setImageResource(R.drawable.img_gallery_default_photo_2x2);
        path = null;
    }
}
