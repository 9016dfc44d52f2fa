/*
 * A gallery cell view that inflates its layout once, keeps the bound GalleryImage with its group
 * and column, and lets the owning row move it by translation through setBounds or
 * RowTypeEvaluator. Several methods are aliases that delegate to bind, setItemState, setThumbnail
 * or setBounds.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priralio.pluscamera.R;

/**
 * One cell of a gallery row: the thumbnail, a video mark and a check box. The row places it by
 * translation and size, and clicks land on the cell itself.
 */
public class RowItemView extends FrameLayout {
    private ThumbnailView thumbnail;
    private ImageView videoIcon;
    private View frame;
    private CheckBox checkBox;
    private GalleryImage item;
    /**
     * Both stay -1 until setPosition runs.
     */
    private int groupPosition = -1;
    private int position = -1;

    public RowItemView(Context context) {
        super(context);
        init(context);
    }

    public RowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.obrara_story_gallery_row_item, this);
        thumbnail = (ThumbnailView) findViewById(R.id.obrara_story_row_item_thumbnail);
        // The thumbnail gets a back reference so its setOverlayVisibility can reach this cell's
        // video mark.
        thumbnail.setRowItem(this);
        videoIcon = (ImageView) findViewById(R.id.obrara_story_row_item_video_icon);
        frame = findViewById(R.id.obrara_story_row_item_frame);
        checkBox = (CheckBox) findViewById(R.id.obrara_story_row_item_check);
        // The check box starts unclickable, so taps go to the cell until
        // setCheckBoxClickEnable(true).
        setCheckBoxClickEnable(false);
    }

    public void setPosition(int groupPosition, int position) {
        this.groupPosition = groupPosition;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public long getContentId() {
        // -1 while no item is bound.
        return item != null ? item.id : -1L;
    }

    public void bind(GalleryImage item) {
        this.item = item;
        // Only the video mark changes; the image is set apart through setThumbnail or the loader.
        videoIcon.setVisibility(item.video ? VISIBLE : GONE);
    }

    public void bindImage(GalleryImage item) {
        bind(item);
    }

    public void setImage(GalleryImage item) {
        bind(item);
    }

    public ThumbnailView getThumbnailView() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap bitmap) {
        thumbnail.setImageBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        setThumbnail(bitmap);
    }

    void setOverlayVisibility(int visibility) {
        // Non-video or unbound cells keep the mark hidden whatever visibility is asked.
        videoIcon.setVisibility(item != null && item.video ? visibility : GONE);
    }

    /**
     * The check box shows only while items can be picked. A disabled cell is dimmed and a checked
     * one is marked selected.
     */
    public void setItemState(boolean selectable, boolean enabled, boolean checked) {
        checkBox.setVisibility(selectable ? VISIBLE : GONE);
        checkBox.setEnabled(enabled);
        checkBox.setChecked(checked);
        setSelected(checked);
        // A checked cell stays opaque even when disabled; only unchecked disabled cells drop to
        // 0.4.
        thumbnail.setAlpha(enabled || checked ? 1.0f : 0.4f);
    }

    public void updateState(boolean selectable, boolean enabled, boolean checked) {
        setItemState(selectable, enabled, checked);
    }

    public void setCheckBoxState(boolean selectable, boolean enabled, boolean checked) {
        setItemState(selectable, enabled, checked);
    }

    /**
     * Shows the other check state after the data took the click.
     */
    public void updateCheckState() {
        // Flips from the view's own selected state, not from the data, so it stays right only if
        // that state matched the item.
        setSelected(!isSelected());
        checkBox.setChecked(isSelected());
    }

    public void setClickViewBackground(boolean selected) {
        // Resource 0 clears the background.
        frame.setBackgroundResource(selected ? R.drawable.obrara_story_gallery_cell_selected : 0);
    }

    public void setCheckBoxClickEnable(boolean enable) {
        checkBox.setClickable(enable);
        // The check box is never focusable, whatever enable is.
        checkBox.setFocusable(false);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    /**
     * Moves the cell by translation and sizes it: left, top, width and height.
     */
    public void setBounds(int left, int top, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params, before the cell is attached, the call does nothing, not even the
        // translation.
        if (params != null) {
            setTranslationX(left);
            setTranslationY(top);
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setItemBounds(int left, int top, int right, int bottom) {
        // Turns edges into a size: (10, 10, 110, 60) gives width 100 and height 50.
        setBounds(left, top, right - left, bottom - top);
    }
}
