/*
 * Interpolates an item's rect during the column change and moves the item to each frame's rect.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

import com.priralio.pluscamera.ui.gallery2.RowItemView;

class RectEvaluator implements TypeEvaluator {
		final FolderAnimator folderAnimator;
		final RowItemView view;

		RectEvaluator(FolderAnimator folderAnimator, RowItemView view) {
			this.folderAnimator = folderAnimator;
			this.view = view;
		}

		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {
			return evaluateRect(fraction, (Rect) startValue, (Rect) endValue);
		}

		public Rect evaluateRect(float fraction, Rect startValue, Rect endValue) {

			// Each edge moves on its own; the int cast cuts toward zero. For example, top 0 to 100
			// at fraction 0.25 gives 25.
			int top = interpolate(startValue.top, endValue.top, fraction);
			int left = interpolate(startValue.left, endValue.left, fraction);
			int bottom = interpolate(startValue.bottom, endValue.bottom, fraction);
			int right = interpolate(startValue.right, endValue.right, fraction);

			Rect rect = new Rect(left, top, right, bottom);
			// The callback sees the start rect and the new rect before the item is moved.
			if (folderAnimator.listener != null) {
				folderAnimator.listener.onRectChanged(view, startValue, rect);
			}
			view.placeAndResize(rect.left, rect.top, rect.width(), rect.height());
			return rect;
		}

		public int interpolate(int start, int end, float fraction) {
			return (int) (start + fraction * (end - start));
		}
	}
