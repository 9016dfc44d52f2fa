/*
 * Drives the gallery's layout-change animations from one shared instance. Callers register rows
 * with addRow and listeners with addListener, then call one of the four animate methods, which
 * build one height animator per row plus one rectangle animator per item view and play them
 * together in one AnimatorSet. Rectangles come from DeviceOrientation tables, chosen by
 * orientation and by whether a row is bound. The status value gates clearAll, so the collected
 * rows, animators and listeners can only be dropped when status is STATUS_NONE.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RowAnimator {
  public static final int STATUS_NONE = 0;
  public static final int STATUS_INIT = 1;
  public static final int STATUS_PREPARE = 2;
  public static final int STATUS_RUNNING = 3;
  public static final long DEFAULT_DURATION = 360;
  /**
   * Created lazily by getInstance and never reset afterwards.
   */
  private static RowAnimator instance = null;
  private List<Animator> animators = new LinkedList<Animator>();
  private long duration = DEFAULT_DURATION;
  private AnimatorSet animatorSet;
  /**
   * Only STATUS_NONE lets clearAll run; startAnimations sets STATUS_RUNNING when it starts a set,
   * or STATUS_NONE when it has nothing to play.
   */
  private int status = STATUS_NONE;

  private ArrayList<GalleryRow> rows = new ArrayList<GalleryRow>();
  /**
   * Additions are guarded by locking the list itself; the list is handed to nothing here but is
   * package-visible.
   */
  ArrayList<AnimatorListenerAdapter> listeners = new ArrayList<AnimatorListenerAdapter>();
  RowCallback callback;

  public static RowAnimator getInstance() {
    if (instance == null) {
      instance = new RowAnimator();
    }
    return instance;
  }

  public interface RowCallback {
    public void onRectsChanged(RowItemView v, Rect startRect, Rect endRect);
  }

  /**
   * Returns false and clears nothing under any other status, so lists survive a running or
   * prepared animation; on true all three lists are empty.
   */
  public boolean clearAll() {
    if (getStatus() == STATUS_NONE) {
      animators.clear();
      rows.clear();
      listeners.clear();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Ending rather than cancelling jumps each animator to its final value; does nothing when no set
   * was ever started or the last one is not running, and status is left as it was.
   */
  public void cancel() {
    if (animatorSet != null) {
      if (animatorSet.isRunning()) {
        animatorSet.end();
      }
    }
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  /**
   * Keeps each row once: the first row equal to the new one is removed, so the newer reference is
   * appended at the end of the order.
   */
  public void addRow(GalleryRow row) {
    synchronized (rows) {
      for (int i = 0; i < rows.size(); ++i) {
        if (rows.get(i).equals(row)) {
          rows.remove(i);
          break;
        }
      }
      rows.add(row);
    }
  }

  /**
   * Returns a snapshot taken under the lock, so later adds don't change the returned array.
   */
  public GalleryRow[] getRows() {
    synchronized (rows) {
      return rows.toArray(new GalleryRow[rows.size()]);
    }
  }

  public void setCallback(RowCallback callback) {
    this.callback = callback;
  }

  public void addListener(AnimatorListenerAdapter listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Animators are appended, never replaced; clearAll empties the list between runs. Height goes
   * from computeHeight(COLUMN_TWO) to COLUMN_THREE in landscape, COLUMN_THREE_BIG in portrait.
   */
  public void animateExpand() {
    for (int i = 0; i < rows.size(); ++i) {
      GalleryRow r = rows.get(i);
      animators.add(createRowAnimator(r, r.computeHeight(GalleryRow.COLUMN_TWO), r.computeHeight(DeviceOrientation.isLandscape() ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG)));
      View[] views = r.getItemViews();
      // In landscape every row uses expandedRects; in portrait a bound row uses boundRects.
      // Despite its name, this table is the end state here, since item views move from
      // collapsedRects to it.
      Rect[] startRects = DeviceOrientation.isLandscape() ? DeviceOrientation.expandedRects : (r.isBound() ? DeviceOrientation.boundRects : DeviceOrientation.expandedRects);
      for (int j = 0; j < views.length; ++j) {
        // View j is paired with entry j of each table, so every table needs at least as many
        // entries as a row has item views, and every item view must be a RowItemView.
        animators.add(createRectAnimator((RowItemView) views[j], DeviceOrientation.collapsedRects[j], startRects[j]));
      }
    }
    startAnimations();
  }

  /**
   * Mirror of animateExpand: heights run from the three-column size back to COLUMN_TWO and items
   * move from the orientation-chosen rectangles to collapsedRects.
   */
  public void animateCollapse() {
    for (int i = 0; i < rows.size(); ++i) {
      GalleryRow r = rows.get(i);
      animators.add(createRowAnimator(r, r.computeHeight(DeviceOrientation.isLandscape() ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG), r.computeHeight(GalleryRow.COLUMN_TWO)));
      View[] views = r.getItemViews();
      Rect[] startRects = DeviceOrientation.isLandscape() ? DeviceOrientation.expandedRects : (r.isBound() ? DeviceOrientation.boundRects : DeviceOrientation.expandedRects);
      for (int j = 0; j < views.length; ++j) {
        animators.add(createRectAnimator((RowItemView) views[j], startRects[j], DeviceOrientation.collapsedRects[j]));
      }
    }
    startAnimations();
  }

  /**
   * Shrinks rows from the three-column size to the COLUMN_SIX size and moves items to tabRects,
   * with the same orientation and bound choice of starting rectangles.
   */
  public void animateToTab() {
    for (int i = 0; i < rows.size(); ++i) {
      GalleryRow r = rows.get(i);
      animators.add(createRowAnimator(r, r.computeHeight(DeviceOrientation.isLandscape() ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG), r.computeHeight(GalleryRow.COLUMN_SIX)));
      View[] views = r.getItemViews();
      Rect[] startRects = DeviceOrientation.isLandscape() ? DeviceOrientation.expandedRects : (r.isBound() ? DeviceOrientation.boundRects : DeviceOrientation.expandedRects);
      for (int j = 0; j < views.length; ++j) {
        animators.add(createRectAnimator((RowItemView) views[j], startRects[j], DeviceOrientation.tabRects[j]));
      }
    }
    startAnimations();
  }

  /**
   * Reverse of animateToTab; here the orientation-chosen table is the target, with items starting
   * from tabRects.
   */
  public void animateFromTab() {
    for (int i = 0; i < rows.size(); ++i) {
      GalleryRow r = rows.get(i);
      animators.add(createRowAnimator(r, r.computeHeight(GalleryRow.COLUMN_SIX), r.computeHeight(DeviceOrientation.isLandscape() ? GalleryRow.COLUMN_THREE : GalleryRow.COLUMN_THREE_BIG)));
      View[] views = r.getItemViews();
      Rect[] startRects = DeviceOrientation.isLandscape() ? DeviceOrientation.expandedRects : (r.isBound() ? DeviceOrientation.boundRects : DeviceOrientation.expandedRects);
      for (int j = 0; j < views.length; ++j) {
        animators.add(createRectAnimator((RowItemView) views[j], DeviceOrientation.tabRects[j], startRects[j]));
      }
    }
    startAnimations();
  }

  /**
   * ObjectAnimator finds the viewHeight property through a setViewHeight(int) setter on
   * GalleryRow, looked up by name at run time.
   */
  private Animator createRowAnimator(GalleryRow r, int startHeight, int endHeight) {
    return ObjectAnimator.ofInt(r, "viewHeight", new int[] {
                                  startHeight, endHeight
                                });
  }

  /**
   * The rectangles are interpolated by a BubbleRectEvaluator built with this animator and the
   * target view.
   */
  private Animator createRectAnimator(RowItemView v, Rect startRect, Rect endRect) {
    return ValueAnimator.ofObject(new BubbleRectEvaluator(this, v), startRect, endRect);
  }

  /**
   * A new set is built each run, so cancel only reaches the most recent one. The set's duration
   * and decelerate interpolator are applied to every child, replacing their own; the dispatcher
   * listener is attached before start so it sees the start event.
   */
  private void startAnimations() {
    if (animators.size() <= 0) {
      setStatus(STATUS_NONE);
    } else {
      setStatus(STATUS_RUNNING);
      animatorSet = new AnimatorSet();
      animatorSet.playTogether(animators);
      animatorSet.setDuration(duration);
      animatorSet.setInterpolator(new DecelerateInterpolator());
      animatorSet.addListener(new AnimatorListenerDispatcher(this));
      animatorSet.start();
    }
  }
}
