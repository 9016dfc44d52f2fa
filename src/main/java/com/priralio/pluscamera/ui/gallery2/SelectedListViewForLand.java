/*
 * Lists the currently selected items beside the gallery in landscape. It registers with the
 * SelectionManager singleton at construction and, on each selection change in landscape outside
 * the NONE and DELETE modes, shows or hides itself, reports that to a PositionListener and
 * refreshes its ThumbnailAdapter. When the window gains focus, or the configuration changes while
 * focused, refreshVisibility decides visibility again, saving the scroll position when a visible
 * list is hidden in portrait. Detaching only clears the adapter cache; unregisterListener is what
 * removes the registration.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.slidingview.OnItemSelectedListener;
import com.priralio.pluscamera.ui.gallery2.slidingview.ThumbnailAdapter;

public class SelectedListViewForLand extends ListView implements SelectionManager.SelectionListener {
  ThumbnailAdapter adapter;
  /**
   * Set to the adapter count when shown in landscape, and to the selected count when hidden on a
   * selection change.
   */
  int rowCount;
  private Context context;
  /**
   * Tracks window focus so configuration changes are only acted on while the window is focused.
   */
  private boolean hasFocus = false;
  private PositionListener visibilityListener;
  /**
   * One instance is reused for every post on a selection change.
   */
  private final Runnable refreshTask = new RefreshRunnable(this);

  public SelectedListViewForLand(Context context) {
    super(context);

    initialize(context);
  }

  public SelectedListViewForLand(Context context, AttributeSet attrs) {
    super(context, attrs);

    initialize(context);
  }

  public SelectedListViewForLand(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initialize(context);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (adapter != null) {
      adapter.clearCache();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    hasFocus = hasWindowFocus;
    if (hasFocus) {
      // Reads orientation from the system resources' configuration, since no new configuration is
      // passed with a focus change.
      refreshVisibility(Resources.getSystem().getConfiguration());
    }
  }

  private void refreshVisibility(Configuration c) {
    // Hidden whenever nothing is selected or the mode is DELETE or NONE, in either orientation; no
    // scroll position is saved on this path.
    if (SelectionManager.getInstance(context).getSelectedCount() <= 0 || SelectionManager.getInstance(context).getMode() == SelectionManager.SelectionMode.DELETE || SelectionManager.getInstance(context).getMode() == SelectionManager.SelectionMode.NONE) {
      setVisibility(View.GONE);
    } else if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // The count is read before the refresh, and showing the list is posted so it runs after the
      // current pass.
      rowCount = adapter.getCount();
      setVisibility(View.VISIBLE);
      adapter.notifyDataSetChanged();
      post(new ShowListRunnable(this));
    } else {
      // Only a list that is not already GONE is hidden, and when it has a first child, its first
      // visible position and that child's top offset are saved to DeviceOrientation first.
      if (getVisibility() != GONE) {
        if (getChildAt(0) != null) {
          int pos = getFirstVisiblePosition();
          int iTop = getChildAt(0).getTop();
          DeviceOrientation.saveScrollPosition(pos, iTop);
        }
        setVisibility(View.GONE);
      }
    }
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (hasFocus == true) {
      refreshVisibility(newConfig);
    }
  }

  private void initialize(Context ctx) {
    context = ctx;
    adapter = new ThumbnailAdapter(ctx, R.layout.row_selected_item_view_land);

    setAdapter(adapter);
    SelectionManager.getInstance(context).addListener(this);
  }

  public void setItemListener(com.priralio.pluscamera.ui.gallery2.slidingview.OnItemSelectedListener l) {
    if (adapter != null) {
      adapter.setOnItemSelectedListener(l);
    }
  }

  public void setVisibilityListener(PositionListener visibilityListener) {
    this.visibilityListener = visibilityListener;
  }

  @Override
  public void onSelectionChanged(SelectionManager.SelectionMode mode, int selectedPhotos, int remainPhotos, long remainStoryBytes, int lastZeroVideoCount, int lastFree1sVideos, long remainVideoBytes) {
    // Portrait and the NONE or DELETE modes are ignored here; refreshVisibility handles them on
    // focus or configuration change.
    if (DeviceOrientation.isLandscape() && mode != SelectionManager.SelectionMode.NONE && mode != SelectionManager.SelectionMode.DELETE) {
      if (selectedPhotos <= 0) {
        // The listener hears only real changes: hiding an already hidden list, or showing a shown
        // one, sends nothing.
        if (getVisibility() != GONE) {
          setVisibility(View.GONE);
          if (visibilityListener != null) {
            visibilityListener.onPositionChanged(GONE);
          }
        }
        rowCount = selectedPhotos;
      } else {
        if (getVisibility() != VISIBLE) {
          setVisibility(View.VISIBLE);
          if (visibilityListener != null) {
            visibilityListener.onPositionChanged(VISIBLE);
          }
        }

        // The refresh task is posted through the adapter after the change notice, on every change
        // with a positive count.
        adapter.notifyDataSetChanged();
        adapter.post(refreshTask);
      }
    }
  }

  @Override
  public void onButtonsChanged(boolean canPhoto, boolean canVideo, boolean canStory, long photoCapacity, long videoCapacity, long minDurration, boolean isAllEnable) {
  }

  public void unregisterListener() {
    SelectionManager.getInstance(context).removeListener(this);
  }
}
