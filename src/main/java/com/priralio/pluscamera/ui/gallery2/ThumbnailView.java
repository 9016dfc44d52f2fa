/*
 * Shows a grid cell thumbnail through an image matrix that is recomputed on every size change and
 * every non-null bitmap. It remembers a key for the bitmap it shows, so a bitmap with the same key
 * is set through the plain setter while a new key goes through replaceBitmap. It also holds a load
 * state for callers and forwards badge updates to its RowItemView, doing nothing while none is
 * attached.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priralio.pluscamera.ui.gallery2.widget.BaseImageView;

public class ThumbnailView extends BaseImageView {
  public enum LoadState {
    DONE, QUEUE, LOAD
  }

  /**
   * Stored for callers; nothing in this view reads it.
   */
  private LoadState loadState = LoadState.DONE;
  private String bitmapKey;
  private RowItemView rowItem;
  private Matrix displayMatrix = new Matrix();
  /**
   * Scratch array filled once from an identity matrix, so only the scale and translate entries are
   * ever rewritten and skew stays zero.
   */
  private float[] matrixValues = new float[9];

  public ThumbnailView(Context context) {
    super(context);

    initialize(context);
  }

  public ThumbnailView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initialize(context);
  }

  public ThumbnailView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initialize(context);
  }

  private void initialize(Context ctx) {
    setScaleType(ImageView.ScaleType.MATRIX);

    displayMatrix.getValues(matrixValues);
  }

  public void setRowItem(RowItemView rowItem) {
    this.rowItem = rowItem;
  }

  public void updateRowItem(int duration, boolean isGifPreview) {
    if (rowItem != null) {
      rowItem.updateItemState(duration, isGifPreview);
    }
  }

  public void refreshRowIcon() {
    if (rowItem != null) {
      rowItem.updateTypeIcon();
    }
  }

  public void setLoadState(LoadState state) {
    loadState = state;
  }

  public LoadState getLoadState() {
    return loadState;
  }

  /**
   * A null bitmap clears the key whichever path was taken, so the next call is treated as a new
   * key.
   */
  public void setBitmap(Bitmap b, String key) {
    if (bitmapKey != null && bitmapKey.equals(key)) {
      super.setImageBitmap(b);
    } else {
      super.replaceBitmap(b);

      bitmapKey = key;
    }

    if (b != null) {
      setImageFitOnView(getWidth(), getHeight());
    } else {
      bitmapKey = null;
    }
  }

  @Override
  public void setImageBitmap(Bitmap b) {
    // A non-null bitmap keeps the current key, so a later setBitmap with that key still takes the
    // same-key path.
    super.setImageBitmap(b);
    if (b != null) {
      setImageFitOnView(getWidth(), getHeight());
    } else {
      bitmapKey = null;
    }
  }

  public String getBitmapKey() {
    return bitmapKey;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Refits on every size change, since the matrix depends on the view's width and height.
    setImageFitOnView(w, h);
  }

  // Scales the drawable by its shorter side and centers it in the given bounds.
  private void setImageFitOnView(int boundsWidth, int boundsHeight) {
    Drawable d = getDrawable();
    if (d != null) {
      int bitmapWidth = d.getIntrinsicWidth();
      int bitmapHeight = d.getIntrinsicHeight();
      float scale = 1;

      // E.g. a 400x600 bitmap in a 200x200 view: width is shorter, scale 0.5, scaled size 200x300,
      // translation (0, -50), so 50 pixels are cut from top and bottom. A square bitmap takes the
      // height branch.
      if (bitmapWidth < bitmapHeight) {
        scale = (float) boundsWidth / bitmapWidth;
        matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = scale;
      } else {
        scale = (float) boundsHeight / bitmapHeight;
        matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = scale;
      }

      int scaledWidth = Math.round(bitmapWidth * scale);
      int scaledHeight = Math.round(bitmapHeight * scale);

      matrixValues[Matrix.MTRANS_X] = boundsWidth / 2f - scaledWidth / 2f;
      matrixValues[Matrix.MTRANS_Y] = boundsHeight / 2f - scaledHeight / 2f;

      displayMatrix.setValues(matrixValues);
      setImageMatrix(displayMatrix);
    }
  }
}
