/*
 * Interpolates a rectangle for a ValueAnimator. As a side effect, it pushes each computed
 * rectangle into the title view's bar, so the bar is resized on every frame from inside the
 * evaluator.
 */
package com.priralio.pluscamera.ui.coachguide.page05;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class Page05RectEvaluator implements TypeEvaluator {

  final Page05TitleView titleView;

  Page05RectEvaluator(Page05TitleView view) {
    titleView = view;
  }

  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    return interpolateRect(fraction, (Rect) startValue, (Rect) endValue);
  }

  public Rect interpolateRect(float fraction, Rect startValue, Rect endValue) {
    Rect result =
      new Rect(lerp(startValue.left, endValue.left, fraction), lerp(startValue.top, endValue.top,
        fraction), lerp(startValue.right, endValue.right, fraction), lerp(startValue.bottom,
        endValue.bottom, fraction));
    // Rect.width() and height() are right minus left and bottom minus top, so the bar receives a
    // size, not its far corner.
    titleView.setTitleBounds(result.left, result.top, result.width(), result.height());
    return result;
  }

  /**
   * Linear interpolate between two integers
   */
  public int lerp(int startValue, int endValue, float fraction) {
    // The cast truncates toward zero. Example: a start of 40, an end of 52 and a fraction of 0.9
    // give (int) 50.8, which is 50.
    return (int) (startValue + (endValue - startValue) * fraction);
  }
}
