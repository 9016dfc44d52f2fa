/*
 * Shows two gift images and a cloud, all sized to the screen, and rocks the two gifts in opposite
 * directions. The constructor computes the scale first, then multiplies each view's layout size
 * and margins in place. startWiggle starts an endlessly repeating animator set and, separately,
 * posts a delayed task that fires the stored end listener. stopWiggle cancels the set and drops
 * it, so the next start builds a new one.
 */
package com.priralio.pluscamera.ui.coachguide.page05;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;
import com.priralio.pluscamera.util.DisplayUtils;

public class Page05PresentView extends RelativeLayout {

  private float mBaseScale = 1f;

  private float mScaleRatio = 1f;

  private ImageView mPresent01;

  private ImageView mPresent02;

  private AnimatorSet mPresentWiggleAnimatorSet;

  Animator.AnimatorListener endListener;

  public Page05PresentView(Context context) {
    super(context);

    applyCalcurateScale(context);

    initViews(context);
  }

  /**
   * Uses the smaller of the two screen ratios against a 720 by 1280 reference, then corrects for
   * density with 320 dpi as the baseline. Example: a 720 by 1280 screen at 320 dpi gives 1.0 and a
   * base scale of 0.92.
   */
  private void applyCalcurateScale(Context context) {
    // 비율 조정
    final float widthScale = DisplayUtils.getScreenWidth(context) / 720.0f;
    final float heightScale = DisplayUtils.getScreenHeight(context) / 1280.0f;
    final float densityDpi = DisplayUtils.getDensityDpi();

    mScaleRatio = widthScale < heightScale ? widthScale : heightScale;
    mScaleRatio *= 320.0f / densityDpi;
    mBaseScale = mScaleRatio * 0.92f;
  }

  private void initViews(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflating with this view as the root attaches the layout to it, so the lookups below search
    // this view's children.
    View rootView = inflater.inflate(R.layout.coach_guide_page05_scene02_present, this);

    RelativeLayout contentsLayout =
      (RelativeLayout) rootView.findViewById(R.id.coach_guide_page05_scene02_present_layout_contents);
    // Each factor is applied through a compound assignment that truncates to int, so rounding loss
    // builds up across the two multiplications.
    contentsLayout.getLayoutParams().width *= CoachGuideConstants.CONTENT_WIDTH_SCALE;
    contentsLayout.getLayoutParams().height *= CoachGuideConstants.CONTENT_HEIGHT_SCALE;
    contentsLayout.getLayoutParams().width *= mBaseScale;
    contentsLayout.getLayoutParams().height *= mBaseScale;

    mPresent01 =
      (ImageView) rootView.findViewById(R.id.coach_guide_page05_scene02_present_imageview_present01);
    mPresent01.getLayoutParams().width *= CoachGuideConstants.CONTENT_WIDTH_SCALE;
    mPresent01.getLayoutParams().height *= CoachGuideConstants.CONTENT_HEIGHT_SCALE;
    mPresent01.getLayoutParams().width *= mBaseScale;
    mPresent01.getLayoutParams().height *= mBaseScale;
    // The cast requires margin-capable layout params, which RelativeLayout children have. All four
    // margins are scaled by the width constant and the base scale.
    ViewGroup.MarginLayoutParams lp =
      (ViewGroup.MarginLayoutParams) mPresent01.getLayoutParams();
    // Example: if the width constant were 1 and the base scale 0.92, a left margin of 50 would
    // become (int) 46.0, which is 46.
    lp.setMargins(
      (int) (lp.leftMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale),
      (int) (lp.topMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale),
      (int) (lp.rightMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale),
      (int) (lp.bottomMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale)
    );

    mPresent02 =
      (ImageView) rootView.findViewById(R.id.coach_guide_page05_scene02_present_imageview_present02);
    mPresent02.getLayoutParams().width *= CoachGuideConstants.CONTENT_WIDTH_SCALE;
    mPresent02.getLayoutParams().height *= CoachGuideConstants.CONTENT_HEIGHT_SCALE;
    mPresent02.getLayoutParams().width *= mBaseScale;
    mPresent02.getLayoutParams().height *= mBaseScale;
    lp = (ViewGroup.MarginLayoutParams) mPresent02.getLayoutParams();
    lp.setMargins(
      (int) (lp.leftMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale),
      (int) (lp.topMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale),
      (int) (lp.rightMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale),
      (int) (lp.bottomMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale)
    );

    ImageView cloud = (ImageView) rootView.findViewById(R.id.coach_guide_page05_scene02_present_imageview_cloud);
    cloud.getLayoutParams().width *= CoachGuideConstants.CONTENT_WIDTH_SCALE;
    cloud.getLayoutParams().height *= CoachGuideConstants.CONTENT_HEIGHT_SCALE;
    cloud.getLayoutParams().width *= mBaseScale;
    cloud.getLayoutParams().height *= mBaseScale;
    lp = (ViewGroup.MarginLayoutParams) cloud.getLayoutParams();
    lp.setMargins(
      (int) (lp.leftMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale),
      (int) (lp.topMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale),
      (int) (lp.rightMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale),
      (int) (lp.bottomMargin * CoachGuideConstants.CONTENT_WIDTH_SCALE * mBaseScale)
    );
  }

  private void prepareWiggle() {

  }

  /**
   * The listener is not called here. PresentEndTask reads this field when its delay expires, so it
   * must be set before then to be notified.
   */
  public void setEndListener(Animator.AnimatorListener listener) {
    endListener = listener;
  }

  /**
   * The first gift rotates from 0 to 15 degrees and back, and the second from 0 to -15. This makes
   * the pair tilt in opposite directions.
   */
  protected void startWiggle(Animator.AnimatorListener listener) {
    prepareWiggle();

    // Wiggle 1
    ObjectAnimator wiggleAnimator =
      ObjectAnimator.ofFloat(mPresent01, "rotation", 0f, 15f, 0f);
    wiggleAnimator.setDuration(CoachGuideConstants.WIGGLE_DURATION);
    // A repeat count of -1 is ValueAnimator.INFINITE, so the rotation continues until the set is
    // cancelled.
    wiggleAnimator.setRepeatCount(-1);

    // Wiggle 2
    ObjectAnimator wiggleAnimator2 =
      ObjectAnimator.ofFloat(mPresent02, "rotation", 0f, -15f, 0f);
    wiggleAnimator2.setDuration(CoachGuideConstants.WIGGLE_DURATION);
    wiggleAnimator2.setRepeatCount(-1);

    mPresentWiggleAnimatorSet = new AnimatorSet();
    mPresentWiggleAnimatorSet.playTogether(wiggleAnimator, wiggleAnimator2);
    // The start delay applies once to the whole set, and then both rotations begin together.
    mPresentWiggleAnimatorSet.setStartDelay(CoachGuideConstants.WIGGLE_START_DELAY);
    mPresentWiggleAnimatorSet.start();

    // Present End!
    Handler delayHandler = new Handler();
    delayHandler.postDelayed(new PresentEndTask(this), CoachGuideConstants.PRESENT_END_DELAY);
  }

  /**
   * Listeners are removed before cancel so that cancelling delivers no callbacks to them. The
   * field is then cleared, so a second call skips the cancel entirely.
   */
  protected void stopWiggle() {
    if (null != mPresentWiggleAnimatorSet) {
      mPresentWiggleAnimatorSet.removeAllListeners();
      mPresentWiggleAnimatorSet.cancel();
    }
    mPresentWiggleAnimatorSet = null;
  }
}
