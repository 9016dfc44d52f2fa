/*
 * Holds the single shared state of the folder zoom transition: a status that moves from NONE
 * through INIT, PREPARE and RUNNING, the rows taking part, and the animators built for them. Rows
 * are registered with addRow during the pre-draw passes. playExpand or playCollapse then builds a
 * height animator for each row and a bounds animator for each cell, and runs them all together in
 * one AnimatorSet. FolderAnimatorListener forwards the set's callbacks to listeners, then returns
 * the animator to NONE and clears it.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.priralio.pluscamera.story.gallery.GalleryGroupView;
import com.priralio.pluscamera.story.gallery.GalleryLayoutConfig;
import com.priralio.pluscamera.story.gallery.RowItemView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FolderAnimator {
	public static final int STATUS_NONE = 0;
	public static final int STATUS_INIT = 1;
	public static final int STATUS_PREPARE = 2;
	public static final int STATUS_RUNNING = 3;

	public static final long DEFAULT_DURATION = 360;

	private static FolderAnimator instance = null;

	private int status = STATUS_NONE;
	private List<Animator> animators = new LinkedList<Animator>();
	private long duration = DEFAULT_DURATION;
	private AnimatorSet animatorSet;
	private ArrayList<GalleryGroupView> rows = new ArrayList<GalleryGroupView>();
	ArrayList<AnimatorListenerAdapter> listeners = new ArrayList<AnimatorListenerAdapter>();

	public static FolderAnimator getInstance() {
		if (instance == null) {
			instance = new FolderAnimator();
		}

		return instance;
	}

	/**
	 * Clears animators, rows and listeners only when status is NONE, and reports whether it did;
	 * in any other state nothing changes.
	 */
	public boolean reset() {
		boolean success = false;

		if (getStatus() == STATUS_NONE) {
			animators.clear();
			rows.clear();
			listeners.clear();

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
	 * Adding a row that is already present removes the earlier entry first, so each row appears
	 * once and the newest addition is last.
	 */
	public void addRow(GalleryGroupView row) {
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
	 * Returns a copy, so callers can iterate over it while rows changes.
	 */
	public GalleryGroupView[] getRows() {
		synchronized (rows) {
			return rows.toArray(new GalleryGroupView[rows.size()]);
		}
	}

	public void playExpand() {
		for (int i = 0; i < rows.size(); i++) {
			GalleryGroupView row = rows.get(i);

			// Row height goes from the mode-5 to the mode-6 column height, and each cell's bounds
			// go from its cellRects entry to its imageRects entry. Those arrays are indexed by
			// cell, so they need an entry for every cell, and every cell must be a RowItemView.
			animators.add(rowHeightAnimator(row, row.getColumnHeight(5), row.getColumnHeight(6)));

			View[] cells = row.getItemViews();

			for (int j = 0; j < cells.length; j++) {
				animators.add(rectAnimator((RowItemView) cells[j], GalleryLayoutConfig.cellRects[j], GalleryLayoutConfig.imageRects[j]));
			}
		}

		startAnimators();
	}

	public void playCollapse() {
		for (int i = 0; i < rows.size(); i++) {
			GalleryGroupView row = rows.get(i);

			// Mirror of playExpand: height goes from mode 6 to mode 5, and cell bounds go from
			// imageRects back to cellRects.
			animators.add(rowHeightAnimator(row, row.getColumnHeight(6), row.getColumnHeight(5)));

			View[] cells = row.getItemViews();

			for (int j = 0; j < cells.length; j++) {
				animators.add(rectAnimator((RowItemView) cells[j], GalleryLayoutConfig.imageRects[j], GalleryLayoutConfig.cellRects[j]));
			}
		}

		startAnimators();
	}

	private Animator rowHeightAnimator(GalleryGroupView view, int from, int to) {
		// On each frame, ObjectAnimator sets the value through the row's setViewHeight(int).
		return ObjectAnimator.ofInt(view, "viewHeight", new int[] { from, to });
	}

	private Animator rectAnimator(RowItemView view, Rect from, Rect to) {
		// RectEvaluator applies each interpolated Rect to the cell as a side effect of evaluation.
		return ValueAnimator.ofObject(new RectEvaluator(this, view), from, to);
	}

	private void startAnimators() {
		// With no rows there is nothing to play, so status drops straight back to NONE. Otherwise
		// it becomes RUNNING before the set starts, which getView checks. animators is emptied
		// later by the end listener's reset.
		if (animators.size() <= 0) {
			setStatus(FolderAnimator.STATUS_NONE);
		} else {
			setStatus(FolderAnimator.STATUS_RUNNING);

			animatorSet = new AnimatorSet();
			animatorSet.playTogether(animators);
			animatorSet.setDuration(duration);
			animatorSet.setInterpolator(new DecelerateInterpolator());
			animatorSet.addListener(new FolderAnimatorListener(this));
			animatorSet.start();
		}
	}

}
