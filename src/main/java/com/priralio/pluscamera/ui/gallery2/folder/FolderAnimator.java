/*
 * Runs the column-change animation shared by the folder views as a lazily created single instance.
 * Callers set a status, reset it and register GalleryRows with addRow. prepareExpand or
 * prepareCollapse then builds one height animator per row and one rect animator per item slot. All
 * of these play together over 360 ms with deceleration, and the status is RUNNING meanwhile.
 * FolderAnimatorListener relays start, end and cancel to endListeners, sets the status back to
 * NONE and clears the collected state.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.priralio.pluscamera.ui.gallery2.DeviceOrientation;
import com.priralio.pluscamera.ui.gallery2.GalleryRow;
import com.priralio.pluscamera.ui.gallery2.RowItemView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FolderAnimator {
	public static final long DEFAULT_DURATION = 360;
	public static final int STATUS_NONE = 0;
	public static final int STATUS_INIT = 1;
	public static final int STATUS_PREPARE = 2;
	public static final int STATUS_RUNNING = 3;

	private static FolderAnimator instance;

	private int status = STATUS_NONE;

	private List<Animator> pendingAnimations = new LinkedList<Animator>();
	private AnimatorSet animatorSet;
	private long duration = DEFAULT_DURATION;

	private ArrayList<GalleryRow> rows = new ArrayList<GalleryRow>();
	ArrayList<AnimatorListenerAdapter> endListeners = new ArrayList<AnimatorListenerAdapter>();

	/**
	 * RectEvaluator calls this on every frame of each item's rect animation.
	 */
	ScrollAnchorCallback listener;

	public interface ScrollAnchorCallback {
		void onRectChanged(RowItemView item, Rect old, Rect updated);
	}

	public static FolderAnimator getInstance() {
		if (instance == null) {
			instance = new FolderAnimator();
		}
		return instance;
	}

	public void setListener(ScrollAnchorCallback listener) {
		this.listener = listener;
	}

	/**
	 * Clears only when the status is NONE and returns whether it did. In any other status it
	 * leaves everything as it was.
	 */
	public boolean reset() {
		boolean success = false;
		if (getStatus() == STATUS_NONE) {
			pendingAnimations.clear();
			rows.clear();
			endListeners.clear();
			success = true;
		}
		return success;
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
	 * Removes any equal row before appending, so a row added again moves to the end and appears
	 * once.
	 */
	public void addRow(GalleryRow row) {
		synchronized (rows) {
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).equals(row)) {
					rows.remove(i);
					break;
				}
			}
			rows.add(row);
		}
	}

	/**
	 * Returns a new array copied under the same lock, so changes to it do not affect the list.
	 */
	public GalleryRow[] getRows() {
		synchronized (rows) {
			return rows.toArray(new GalleryRow[rows.size()]);
		}
	}

	public void addListener(AnimatorListenerAdapter listener) {
		synchronized (endListeners) {
			endListeners.add(listener);
		}
	}

	public void prepareExpand() {
		// For each row, one height animation from COLUMN_FOLDER_TWO to COLUMN_FOLDER_THREE height, plus one rect
		// animation per item slot. Item index j must lie within the sourceRects and targetRects
		// arrays.
		for (int i = 0; i < rows.size(); i++) {
			GalleryRow row = rows.get(i);

			// Builds a height animation from the COLUMN_FOLDER_TWO height to the
			// COLUMN_FOLDER_THREE height.
			pendingAnimations.add(createRowHeightAnimator(row, row.computeHeight(GalleryRow.COLUMN_FOLDER_TWO),
					row.computeHeight(GalleryRow.COLUMN_FOLDER_THREE)));

			View[] itemViews = row.getItemViews();
			for (int j = 0; j < itemViews.length; j++) {
				pendingAnimations.add(createRectAnimator((RowItemView) itemViews[j], DeviceOrientation.sourceRects[j],
						DeviceOrientation.targetRects[j]));
			}
		}
		startAnimation();
	}

	/**
	 * Mirrors prepareExpand: heights run from COLUMN_FOLDER_THREE to COLUMN_FOLDER_TWO, and item
	 * rects run from target rects back to source rects.
	 */
	public void prepareCollapse() {
		for (int i = 0; i < rows.size(); i++) {
			GalleryRow row = rows.get(i);

			pendingAnimations.add(createRowHeightAnimator(row, row.computeHeight(GalleryRow.COLUMN_FOLDER_THREE),
					row.computeHeight(GalleryRow.COLUMN_FOLDER_TWO)));

			View[] itemViews = row.getItemViews();
			for (int j = 0; j < itemViews.length; j++) {
				pendingAnimations.add(createRectAnimator((RowItemView) itemViews[j], DeviceOrientation.targetRects[j],
						DeviceOrientation.sourceRects[j]));
			}
		}
		startAnimation();
	}

	private Animator createRowHeightAnimator(GalleryRow row, int from, int to) {
		// ObjectAnimator finds the property by name, so GalleryRow needs a setViewHeight(int)
		// method.
		return ObjectAnimator.ofInt(row, "viewHeight", from, to);
	}

	private Animator createRectAnimator(RowItemView item, Rect from, Rect to) {
		// Each item gets its own evaluator, which moves that item on every frame.
		return ValueAnimator.ofObject(new RectEvaluator(this, item), from, to);
	}

	private void startAnimation() {
		// With nothing to animate, the status goes straight to NONE and no listener is called.
		if (pendingAnimations.size() <= 0) {
			setStatus(STATUS_NONE);
		} else {
			setStatus(STATUS_RUNNING);
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(pendingAnimations);
			animatorSet.setDuration(duration);
			animatorSet.setInterpolator(new DecelerateInterpolator());
			animatorSet.addListener(new FolderAnimatorListener(this));
			animatorSet.start();
		}
	}

}
