/*
 * Shared animator that moves every registered group view between layouts. The layouts are
 * collapsed, expanded or compact, and full. Each animate call builds one height animator per group
 * and one rect animator per item view, then plays them all together with one duration and a
 * decelerating curve. Status goes to RUNNING while a set plays. resetIfIdle clears the accumulated
 * groups, animators and listeners only when the status is NONE.
 */
package com.priralio.pluscamera.story.gallery;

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

public class GalleryAnimator {

	/**
	 * Duration in milliseconds, as Android animators use; it applies to the whole set, not to each
	 * animator.
	 */
	public static final long DEFAULT_DURATION = 360;

	/**
	 * Inside this class only NONE and RUNNING are set; INIT and PREPARE can only come from callers
	 * through setStatus.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_INIT = 1;
	public static final int STATUS_PREPARE = 2;
	public static final int STATUS_RUNNING = 3;

	/**
	 * Created lazily on the first getInstance call and then shared by every caller.
	 */
	private static GalleryAnimator instance;

	private int status = STATUS_NONE;

	/**
	 * Every animate call appends to this list without clearing it, so a second call before
	 * resetIfIdle replays the earlier animators as well.
	 */
	private List<Animator> animators = new LinkedList<Animator>();
	private AnimatorSet animatorSet;

	private long duration = DEFAULT_DURATION;

	private ArrayList<GalleryGroupView> groups = new ArrayList<GalleryGroupView>();

	ArrayList<AnimatorListenerAdapter> listeners = new ArrayList<AnimatorListenerAdapter>();

	public static GalleryAnimator getInstance() {
		if (instance == null) {
			instance = new GalleryAnimator();
		}
		return instance;
	}

	/**
	 * Returns true only if the lists were cleared. While a set is running, or in any status other
	 * than NONE, nothing is cleared and false is returned.
	 */
	public boolean resetIfIdle() {
		if (getStatus() == STATUS_NONE) {
			animators.clear();
			groups.clear();
			listeners.clear();
			return true;
		} else {
			return false;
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
	 * An equal earlier entry is removed before appending, so each group appears once and a
	 * re-added group moves to the end of the order.
	 */
	public void addGroup(GalleryGroupView group) {
		synchronized (groups) {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).equals(group)) {
					groups.remove(i);
					break;
				}
			}
			groups.add(group);
		}
	}

	/**
	 * Returns a copy taken under the lock, so callers can iterate it while addGroup changes the
	 * list.
	 */
	public GalleryGroupView[] getGroups() {
		synchronized (groups) {
			return groups.toArray(new GalleryGroupView[groups.size()]);
		}
	}

	public void addListener(AnimatorListenerAdapter listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Group height grows from getColumnHeight(1) to 2 on wide screens or 3 otherwise. Item j moves
	 * from collapsedRects[j] to its target rect, which is compactRects only on a narrow screen
	 * with info visible and expandedRects in every other case. Each group's item count must not
	 * exceed the length of these rect arrays.
	 */
	public void animateExpand() {
		for (int i = 0; i < groups.size(); i++) {
			GalleryGroupView group = groups.get(i);
			animators.add(createHeightAnimator(group, group.getColumnHeight(1), group
					.getColumnHeight(ScreenUtil.isWideScreen() ? 2 : 3)));
			View[] children = group.getItemViews();
			Rect[] rects = ScreenUtil.isWideScreen() ? ScreenUtil.expandedRects 
					: (!group.isInfoVisible() ? ScreenUtil.expandedRects : ScreenUtil.compactRects);
			for (int j = 0; j < children.length; j++) {
				animators.add(createRectAnimator((RowItemView) children[j], ScreenUtil.collapsedRects[j], rects[j]));
			}
		}
		startAnimations();
	}

	/**
	 * The reverse of animateExpand: heights and item rects go from the expanded or compact layout
	 * back to column height 1 and collapsedRects.
	 */
	public void animateCollapse() {
		for (int i = 0; i < groups.size(); i++) {
			GalleryGroupView group = groups.get(i);
			animators.add(createHeightAnimator(group, group.getColumnHeight(ScreenUtil.isWideScreen() ? 2 : 3),
					group.getColumnHeight(1)));
			View[] children = group.getItemViews();
			Rect[] rects = ScreenUtil.isWideScreen() ? ScreenUtil.expandedRects 
					: (!group.isInfoVisible() ? ScreenUtil.expandedRects : ScreenUtil.compactRects);
			for (int j = 0; j < children.length; j++) {
				animators.add(createRectAnimator((RowItemView) children[j], rects[j], ScreenUtil.collapsedRects[j]));
			}
		}
		startAnimations();
	}
	
	/**
	 * Groups grow from the expanded height to getColumnHeight(4), and items move from their
	 * current layout rects to fullRects.
	 */
	public void animateOut() {
		for (int i = 0; i < groups.size(); i++) {
			GalleryGroupView group = groups.get(i);
			animators.add(createHeightAnimator(group, group.getColumnHeight(ScreenUtil.isWideScreen() ? 2 : 3),
					group.getColumnHeight(4)));
			View[] children = group.getItemViews();
			Rect[] rects = ScreenUtil.isWideScreen() ? ScreenUtil.expandedRects 
					: (!group.isInfoVisible() ? ScreenUtil.expandedRects : ScreenUtil.compactRects);
			for (int j = 0; j < children.length; j++) {
				animators.add(createRectAnimator((RowItemView) children[j], rects[j], ScreenUtil.fullRects[j]));
			}
		}
		startAnimations();
	}
	
	/**
	 * The reverse of animateOut: heights and items return from column height 4 and fullRects to
	 * the expanded or compact layout.
	 */
	public void animateIn() {
		for (int i = 0; i < groups.size(); i++) {
			GalleryGroupView group = groups.get(i);
			animators.add(createHeightAnimator(group, group.getColumnHeight(4), group
					.getColumnHeight(ScreenUtil.isWideScreen() ? 2 : 3)));
			View[] children = group.getItemViews();
			Rect[] rects = ScreenUtil.isWideScreen() ? ScreenUtil.expandedRects 
					: (!group.isInfoVisible() ? ScreenUtil.expandedRects : ScreenUtil.compactRects);
			for (int j = 0; j < children.length; j++) {
				animators.add(createRectAnimator((RowItemView) children[j], ScreenUtil.fullRects[j], rects[j]));
			}
		}
		startAnimations();
	}
	

	/**
	 * ObjectAnimator sets the "viewHeight" property by calling setViewHeight(int) on the group
	 * through reflection, so renaming that setter breaks the height animation.
	 */
	private Animator createHeightAnimator(GalleryGroupView group, int from, int to) {
		return ObjectAnimator.ofInt(group, "viewHeight", new int[] { from, to });
	}

	/**
	 * RowTypeEvaluator receives the view and this animator so it can apply each interpolated Rect
	 * to that item.
	 */
	private Animator createRectAnimator(RowItemView view, Rect from, Rect to) {
		return ValueAnimator.ofObject(new RowTypeEvaluator(this, view), from, to);
	}

	/**
	 * With no animators, the status drops straight to NONE and no end listener runs. Otherwise the
	 * status becomes RUNNING before start, and AnimatorEndListener is attached to handle the end
	 * of the whole set.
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
			animatorSet.addListener(new AnimatorEndListener(this));
			animatorSet.start();
		}
	}

}
