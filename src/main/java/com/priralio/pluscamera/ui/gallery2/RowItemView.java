/*
 * Displays one gallery grid cell: an inflated layout with a thumbnail, badge icons, a story
 * overlay and a selection check box, bound to a GalleryItem whose fields the getters read
 * directly. Clicks and long clicks land on an inner click view and are forwarded to the listeners
 * kept by the overridden setters, with this cell passed as the source. updateItemState chooses
 * which badges show for video, story, GIF-preview or plain items, and placeAndResize positions the
 * cell by translation, sets its size and scales the icons. The thumbnail holds a back reference so
 * it can ask this cell to refresh its badges.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DateUtils;

public class RowItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
  private ThumbnailView thumbnail;
  private ImageView gifIcon;
  private ImageView typeIcon;
  private TextView videoDuration;
  private ImageView storyPlayIcon;
  private ImageView storyPreview;
  private TextView storyTitle;
  private TextView storyDuration;
  private RelativeLayout storyLayout;

  private View clickView;
  private CheckBox checkBox;
  private GalleryItem item;

  /**
   * Icon sides are this share of the cell's width and height, applied in resizeIcons.
   */
  private float thumbnailRatio = 0.39f;
  private float smallRatio = 0.175f;
  private float mediumRatio = 0.56f;
  private float largeRatio = 0.242f;

  /**
   * Stays -1 until setPosition assigns a value.
   */
  private int position = -1;
  private View.OnClickListener clickListener;
  private View.OnLongClickListener longClickListener;

  /**
   * When true, resizeIcons picks the small story preview badge.
   */
  private boolean minimumSizeContent = false;

  public RowItemView(Context context) {
    super(context);

    initialize(context);
  }

  public RowItemView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initialize(context);
  }

  public RowItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initialize(context);
  }

  /**
   * Inflating with this view as root attaches the layout to it, so the returned view is this cell;
   * the thumbnail gets its back reference before any badge update can reach it.
   */
  private void initialize(Context ctx) {
    View view = LayoutInflater.from(ctx).inflate(R.layout.row_item_view, this);

    thumbnail = (ThumbnailView) view.findViewById(R.id.rowItemThumbnail);
    thumbnail.setRowItem(this);

    gifIcon = (ImageView) view.findViewById(R.id.rowItemGifIcon);
    typeIcon = (ImageView) view.findViewById(R.id.rowItemType);
    videoDuration = (TextView) view.findViewById(R.id.rowItemVideoDuration);
    storyPlayIcon = (ImageView) view.findViewById(R.id.rowItemStroyPlayIcon);
    storyPreview = (ImageView) view.findViewById(R.id.rowItemStroyPreview);
    storyTitle = (TextView) view.findViewById(R.id.rowItemStroyTitle);
    storyDuration = (TextView) view.findViewById(R.id.rowItemStroyDuration);
    storyLayout = (RelativeLayout) view.findViewById(R.id.rowItemStory);
    clickView = view.findViewById(R.id.rowItemClick);

    // Listeners go on the inner click view because this class overrides setOnClickListener and
    // setOnLongClickListener to store callers' listeners rather than register them on itself.
    clickView.setOnClickListener(this);
    clickView.setOnLongClickListener(this);
    checkBox = (CheckBox) view.findViewById(R.id.rowItemCheck);
  }

  @Override
  public void setOnClickListener(View.OnClickListener l) {
    clickListener = l;
  }

  @Override
  public void setOnLongClickListener(View.OnLongClickListener l) {
    longClickListener = l;
  }

  /**
   * Forwards with this cell, not the inner click view, as the source, so callers can read position
   * and item from it.
   */
  @Override
  public void onClick(View v) {
    if (clickListener != null) {
      clickListener.onClick(this);
    }
  }

  /**
   * With no listener stored the long click is reported as not consumed.
   */
  @Override
  public boolean onLongClick(View v) {
    return (longClickListener != null) ? longClickListener.onLongClick(this) : false;
  }

  public ThumbnailView getThumbnail() {
    return thumbnail;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return this.position;
  }

  public void setItem(GalleryItem item) {
    this.item = item;
  }

  /**
   * These getters read the bound item directly and throw NullPointerException if setItem has not
   * been called or was given null.
   */
  public long getContentId() {
    return item.id;
  }

  public String getTitle() {
    return item.title;
  }

  public String getMimeType() {
    return item.mimeType;
  }

  public String getPath() {
    return item.path;
  }

  public int getItemOrientation() {
    return item.orientation;
  }

  public boolean isUnsupported() {
    return item.unsupported;
  }

  public boolean isVideo() {
    return item.isVideo;
  }

  /**
   * Compares the mime type literally, so a null mime type gives false.
   */
  public boolean isStory() {
    return "image/story".equals(item.mimeType);
  }

  /**
   * Branches are tried in order and each needs duration == 0, so any nonzero duration falls to the
   * last branch and hides every badge. Video wins over story, story over GIF preview. The
   * parameter only gates the badges; the text shown comes from item.duration. E.g. a video with
   * duration 0 shows the type icon and formatted time, while the same item with duration 5 shows
   * nothing.
   */
  public void updateItemState(int duration, boolean isGifPreview) {
    if (isVideo() && duration == 0) {
      gifIcon.setVisibility(View.GONE);
      storyLayout.setVisibility(View.GONE);
      videoDuration.setText(DateUtils.formatDuration(item.duration));
      videoDuration.setVisibility(View.VISIBLE);
      // The type icon's image is not chosen here; updateTypeIcon sets it.
      typeIcon.setVisibility(View.VISIBLE);
      storyPreview.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(item.mimeType) && item.mimeType.equals("image/story") && duration == 0) {
      storyLayout.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(item.title)) {
        storyTitle.setText(item.title);
      }
      String formatTimeStr = DateUtils.formatDuration(item.duration);
      if (!TextUtils.isEmpty(formatTimeStr)) {
        storyDuration.setText(formatTimeStr);
      }
      gifIcon.setVisibility(View.GONE);
      typeIcon.setVisibility(View.GONE);
      videoDuration.setVisibility(View.GONE);
      storyPreview.setVisibility(View.VISIBLE);
      storyPlayIcon.setVisibility(View.GONE);
    } else if (isGifPreview && duration == 0) {
      gifIcon.setVisibility(View.VISIBLE);
      storyLayout.setVisibility(View.GONE);
      typeIcon.setVisibility(View.GONE);
      videoDuration.setVisibility(View.GONE);
      storyPreview.setVisibility(View.GONE);
    } else {
      gifIcon.setVisibility(View.GONE);
      storyLayout.setVisibility(View.GONE);
      typeIcon.setVisibility(View.GONE);
      videoDuration.setVisibility(View.GONE);
      storyPreview.setVisibility(View.GONE);
    }
  }

  /**
   * Picks the video or photo placeholder image and shows it whatever the current badge state is.
   */
  public void updateTypeIcon() {
    typeIcon.setImageResource(isVideo() ? R.drawable.img_gallery_default_video_2x2 : R.drawable.img_gallery_default_photo_2x2);
    typeIcon.setVisibility(View.VISIBLE);
  }

  /**
   * In selection mode the box is enabled only when isFull is true and shows checked only when
   * isFull and isSelected both hold; e.g. isFull false with isSelected true gives a disabled,
   * unchecked box. Outside selection mode the check is cleared too, so a reused cell starts
   * unchecked.
   */
  public void updateCheckBox(boolean isSelectionMode, boolean isFull, boolean isSelected) {
    if (isSelectionMode) {
      checkBox.setEnabled(isFull);
      checkBox.setChecked((isFull & isSelected));
      checkBox.setVisibility(View.VISIBLE);
      clickView.setBackgroundResource(R.drawable.bg_frame_gallery_nor);
    } else {
      checkBox.setVisibility(View.GONE);
      checkBox.setChecked(false);
      clickView.setBackgroundResource(R.drawable.gallery_image_bg_selector);
    }
  }

  public void setClickViewBackground(boolean animated) {
    if (animated) {
      clickView.setBackgroundResource(R.drawable.bg_frame_gallery_foc);
    } else {
      clickView.setBackgroundResource(R.drawable.bg_frame_gallery_nor);
    }
  }

  /**
   * Flips the check box and returns the new state, true when it is now checked.
   */
  public boolean toggleChecked() {
    boolean result = !checkBox.isChecked();

    checkBox.setChecked(result);

    return result;
  }

  public void setThumbnailBitmap(final Bitmap b) {
    thumbnail.setImageBitmap(b);
  }

  /**
   * Each icon side is the cell side times thumbnailRatio, cut to an integer: a 250x130 cell gives
   * 97x50 icons (97.5 and 50.7 truncated). Layout params are changed in place; placeAndResize
   * follows with setLayoutParams on the cell, which requests the new layout.
   */
  public void resizeIcons(final int width, final int height) {
    final int iconWidth = (int) (width * thumbnailRatio);
    final int iconHeight = (int) (height * thumbnailRatio);

    gifIcon.getLayoutParams().width = iconWidth;
    gifIcon.getLayoutParams().height = iconHeight;

    typeIcon.getLayoutParams().width = iconWidth;
    typeIcon.getLayoutParams().height = iconHeight;

    storyPlayIcon.getLayoutParams().width = iconWidth;
    storyPlayIcon.getLayoutParams().height = iconHeight;

    if (minimumSizeContent == true) {
      storyPreview.setBackgroundResource(R.drawable.badge_md_preview_s);
    } else {
      storyPreview.setBackgroundResource(R.drawable.badge_md_preview);
    }
  }

  /**
   * Does nothing until the cell has layout params, which it gets from its parent; the cast
   * requires FrameLayout params. Position is applied as translation, so x and y are offsets from
   * where the parent lays the cell out, not margins.
   */
  public void placeAndResize(final int x, final int y, final int width, final int height) {
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
    if (params != null) {
      setTranslationX(x);
      setTranslationY(y);
      resizeIcons(width, height);

      params.width = width;
      params.height = height;
      setLayoutParams(params);
    }
  }

  public void setMinimunSizeContent(boolean contentSizeMini) {
    minimumSizeContent = contentSizeMini;
  }

  public void setCheckBoxClickEnable(boolean enable) {
    checkBox.setClickable(enable);
  }

  public void setCheckBoxClickListener(View.OnClickListener listener) {
    checkBox.setOnClickListener(listener);
  }
}
