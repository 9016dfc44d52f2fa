/*
 * Builds one full-screen page with a single image that is resized to fit the device. The
 * constructor must compute the scale before it inflates the layout, because initViews multiplies
 * the image size by that scale.
 */
package com.priralio.pluscamera.ui.coachguide.page05;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;
import com.priralio.pluscamera.util.DisplayUtils;

public class Page05BabyView extends RelativeLayout {

  private float mBaseScale = 1f;

  private float mScaleRatio = 1f;

  public Page05BabyView(Context context) {
    super(context);

    applyCalcurateScale(context);

    initViews(context);
  }

  /**
   * Takes the smaller of the width and height ratios against a 720 by 1280 reference, so the image
   * fits both axes, then corrects for density with 320 dpi as the baseline.
   */
  private void applyCalcurateScale(Context context) {
    // 비율 조정
    final float widthScale = DisplayUtils.getScreenWidth(context) / 720.0f;
    final float heightScale = DisplayUtils.getScreenHeight(context) / 1280.0f;
    final float densityDpi = DisplayUtils.getDensityDpi();

    // Example: a 1080 by 1920 screen gives 1.5 on both axes; at 480 dpi, 1.5 times 320/480 is 1.0,
    // so the base scale is 0.92.
    mScaleRatio = widthScale < heightScale ? widthScale : heightScale;
    mScaleRatio *= 320.0f / densityDpi;
    mBaseScale = mScaleRatio * 0.92f;
  }

  private void initViews(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View rootView = inflater.inflate(R.layout.coach_guide_page05_scene02_baby, this);

    ImageView contents =
      (ImageView) rootView.findViewById(R.id.coach_guide_page05_scene02_baby_imageview_contents);
    // Sizes from the inflated layout params are multiplied in place, and each compound assignment
    // truncates back to int. For example, 200 times 0.92 gives 184.
    contents.getLayoutParams().width *= CoachGuideConstants.CONTENT_WIDTH_SCALE;
    contents.getLayoutParams().height *= CoachGuideConstants.CONTENT_HEIGHT_SCALE;
    contents.getLayoutParams().width *= mBaseScale;
    contents.getLayoutParams().height *= mBaseScale;
  }
}
