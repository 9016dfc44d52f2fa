/*
 * Runs the collapse animation over three pre-draw passes after beginZoomOut has resized the rows,
 * using the list's layoutPending and layoutDone flags as a pass counter. Pass one collects the
 * visible rows and sets them back to the mode-6 starting height. Pass two only marks layout done.
 * Pass three clears both flags, unregisters the listener and plays the 6-to-5 collapse.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.view.View;
import android.view.ViewTreeObserver;

import com.priralio.pluscamera.story.gallery.GalleryGroupView;

class CollapsePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final FolderContentListView view;
	final FolderAnimator animator;
	final ViewTreeObserver observer;
	
	CollapsePreDrawListener(final FolderContentListView view, final FolderAnimator animator, final ViewTreeObserver observer) {
		super();
		this.view = view;
		this.animator = animator;
		this.observer = observer;
	}
	
	@Override
	public boolean onPreDraw() {
		// Returning false cancels the current frame, so neither setup pass is drawn; only the
		// final pass returns true.
		boolean result = false;

		if (view.layoutPending == false) {
			view.layoutPending = true;
		
			animator.setStatus(FolderAnimator.STATUS_PREPARE);
			
			for (int i = 0, to = view.getChildCount(); i < to; ++i) {
				View child = view.getChildAt(i);

				if (child instanceof GalleryGroupView) {
					animator.addRow((GalleryGroupView) child);
				}
			}

			for (GalleryGroupView one : animator.getRows()) {
				one.setHeight(one.getColumnHeight(6));
			}
			
		} else if(view.layoutDone == false) {
			view.layoutDone = true;
			
		} else {
			// reset pending
			view.layoutPending = false;
			view.layoutDone = false;

			observer.removeOnPreDrawListener(this);
			animator.setDuration(FolderAnimator.DEFAULT_DURATION);
			animator.playCollapse();
			
			result = true;
		}
		
		return result;
	}
}
