/*
 * Runs the expand animation over three pre-draw passes after beginZoomIn has resized the rows,
 * using the list's layoutPending and layoutDone flags as a pass counter. Pass one collects the
 * visible rows and sets them back to the mode-5 starting height. Pass two restores the saved
 * scroll position. Pass three clears both flags, unregisters the listener, plays the 5-to-6
 * expansion and turns touch back on.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.view.View;
import android.view.ViewTreeObserver;

import com.priralio.pluscamera.story.gallery.GalleryGroupView;

class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final FolderContentListView view;
	final FolderAnimator animator;
	final int firstVisible;
	final int top;
	final ViewTreeObserver observer;
	
	ExpandPreDrawListener(final FolderContentListView view, final FolderAnimator animator, final int firstVisible,
			final int top, final ViewTreeObserver observer) {
		super();
		this.view = view;
		this.animator = animator;
		this.firstVisible = firstVisible;
		this.top = top;
		this.observer = observer;
	}
	
	@Override
	public boolean onPreDraw() {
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
				one.setHeight(one.getColumnHeight(5));
			}
			
		} else if(view.layoutDone == false) {
			view.layoutDone = true;
			
			// Restores the first visible position and top offset that beginZoomIn captured before
			// it scrolled and resized the rows.
			view.setSelectionFromTop(firstVisible, top);
			
		} else {
			// reset pending
			view.layoutPending = false;
			view.layoutDone = false;

			observer.removeOnPreDrawListener(this);
			animator.setDuration(FolderAnimator.DEFAULT_DURATION);
			animator.playExpand();
			// beginZoomIn turns touch off when it has a hit target; touch comes back only once the
			// expansion is playing.
			view.touchEnabled = true;
			
			result = true;
		}

		return result;
	}
}
