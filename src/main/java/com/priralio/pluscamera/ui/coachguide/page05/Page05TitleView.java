/*
 * Scales a title bar, two title scenes and an equalizer to the screen, then plays them as one
 * timed sequence. playSequence chains four fades: scene one in, scene one out, scene two in, and
 * finally the equalizer in. Listeners on those fades report to the SceneCallback, and when scene
 * two starts they launch a separate animator that grows the bar's height through
 * Page05RectEvaluator. The constructor hides every layer through resetScenes. cancelAnimations
 * stops the chain, the bar animator and the equalizer frames.
 */
package com.priralio.pluscamera.ui.coachguide.page05;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;
import com.priralio.pluscamera.util.DisplayUtils;

public class Page05TitleView extends RelativeLayout {

  private float mBaseScale = 1f;

  private float mScaleRatio = 1f;

  private RelativeLayout mScene01Layout;

  private RelativeLayout mScene02Layout;

  private ImageView mTitleBar;

  private ImageView mTitleSceneImage;

  private ImageView mTitleMessage;

  private ImageView mTitleIcon;

  private ImageView mEqualizer;

  private AnimatorSet mAnimatorSet;

  private ObjectAnimator mScene01FadeInAnimator;

  private ObjectAnimator mScene01FadeOutAnimator;

  private ObjectAnimator mScene02FadeInAnimator;

  private Animator mRectAnimator;

  private ObjectAnimator mEqualizerAnimator;

  private SceneCallback mListener;

  private AnimationDrawable mEqulizerDrawable;

  /**
   * onTitleShown fires when scene one starts fading in, and onTitleHidden when its fade-out ends.
   * onBoxStart and onBoxEnd fire at the start and end of the scene two fade-in. This class never
   * calls the inherited AnimatorListener methods.
   */
  public interface SceneCallback extends Animator.AnimatorListener {
    void onTitleShown();

    void onTitleHidden();

    void onBoxStart();

    void onBoxEnd();
  }

  public Page05TitleView(Context context) {
    super(context);

    applyCalcurateScale(context);

    initTitles(context);

    resetScenes();
  }

  /**
   * Takes the smaller of the width and height ratios against a 720 by 1280 reference, then
   * multiplies by 320 over the density dpi. Example: 1080 by 1920 at 480 dpi gives 1.5 times 2/3,
   * which is 1.0, and a base scale of 0.92.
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

  private void initTitles(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View rootView = inflater.inflate(R.layout.coach_guide_page05, this);
    mTitleBar = (ImageView) rootView.findViewById(R.id.coach_guide_page05_imageview_titlebar);
    // Only the height is scaled for the bar and the two scene layouts, while their widths keep the
    // XML values. The bar height set here is replaced by fitTitleBar when the constructor calls
    // resetScenes.
    mTitleBar.getLayoutParams().height *= mBaseScale;
    // 씬1 타이틀 레이아웃
    mScene01Layout =
      (RelativeLayout) rootView.findViewById(R.id.coach_guide_page05_scene01_layout_title);
    mScene01Layout.getLayoutParams().height *= mBaseScale;

    mTitleIcon =
      (ImageView) rootView.findViewById(R.id.coach_guide_page05_scene01_imageview_title_icon);
    mTitleIcon.getLayoutParams().width *= mBaseScale;
    mTitleIcon.getLayoutParams().height *= mBaseScale;
    ViewGroup.MarginLayoutParams mLp =
      (ViewGroup.MarginLayoutParams) mTitleIcon.getLayoutParams();
    // Each margin is scaled and truncated to int. For example, 30 times 0.92 gives 27.6, which
    // becomes 27.
    mLp.setMargins(
      (int) (mLp.leftMargin * mBaseScale),
      (int) (mLp.topMargin * mBaseScale),
      (int) (mLp.rightMargin * mBaseScale),
      (int) (mLp.bottomMargin * mBaseScale)
    );

    mTitleMessage =
      (ImageView) rootView.findViewById(R.id.coach_guide_page05_scene01_imageview_title_message);
    mTitleMessage.getLayoutParams().width *= mBaseScale;
    mTitleMessage.getLayoutParams().height *= mBaseScale;
    mLp = (ViewGroup.MarginLayoutParams) mTitleMessage.getLayoutParams();
    mLp.setMargins(
      (int) (mLp.leftMargin * mBaseScale),
      (int) (mLp.topMargin * mBaseScale),
      (int) (mLp.rightMargin * mBaseScale),
      (int) (mLp.bottomMargin * mBaseScale)
    );

    // 씬2 타이틀 레이아웃
    mScene02Layout =
      (RelativeLayout) rootView.findViewById(R.id.coach_guide_page05_scene02_layout_title);
    mScene02Layout.getLayoutParams().height *= mBaseScale;
    mTitleSceneImage =
      (ImageView) rootView.findViewById(R.id.coach_guide_page05_scene02_imageview_title);
    mTitleSceneImage.getLayoutParams().width *= mBaseScale;
    mTitleSceneImage.getLayoutParams().height *= mBaseScale;
    mLp = (ViewGroup.MarginLayoutParams) mTitleSceneImage.getLayoutParams();
    mLp.setMargins(
      (int) (mLp.leftMargin * mBaseScale),
      (int) (mLp.topMargin * mBaseScale),
      (int) (mLp.rightMargin * mBaseScale),
      (int) (mLp.bottomMargin * mBaseScale)
    );
    // 이쿼라이져
    mEqualizer = (ImageView) rootView.findViewById(R.id.coach_guide_page05_imageview_equalizer);
    mEqualizer.getLayoutParams().width *= mBaseScale;
    mEqualizer.getLayoutParams().height *= mBaseScale;
    mLp = (ViewGroup.MarginLayoutParams) mEqualizer.getLayoutParams();
    mLp.setMargins(
      (int) (mLp.leftMargin * mBaseScale),
      (int) (mLp.topMargin * mBaseScale),
      (int) (mLp.rightMargin * mBaseScale),
      (int) (mLp.bottomMargin * mBaseScale)
    );
  }

  /**
   * Each listener checks this field for null on every call, so leaving the callback unset just
   * skips the notifications.
   */
  public void setCallback(SceneCallback listener) {
    mListener = listener;
  }

  /**
   * Restores the bar to its resting height of 27.5 dp times the base scale. For example, if dpToPx
   * returned 55, then 55 times 0.92 is 50.6, truncated to 50.
   */
  private void fitTitleBar() {
    int h = (int) (DisplayUtils.dpToPx(27.5f) * mBaseScale);

    ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
    if (lp != null) {
      lp.height = h;
      mTitleBar.setLayoutParams(lp);
    }
  }

  /**
   * Page05RectEvaluator calls this on every frame of the bar animation. Position goes through
   * translation and size through layout params, and setLayoutParams requests a new layout each
   * time.
   */
  final void setTitleBounds(int left, int top, int width, int height) {
    ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
    if (lp != null) {
      mTitleBar.setTranslationX(left);
      mTitleBar.setTranslationY(top);
      lp.width = width;
      lp.height = height;
      mTitleBar.setLayoutParams(lp);
    }
  }

  /**
   * The start and end rectangles share left, top and width and differ only in bottom. The bar
   * therefore keeps its position and grows from its current height to 32.5 dp times the base
   * scale. The start is read from the bar's live translation and size, so a restart begins from
   * wherever the bar currently is.
   */
  private Animator createRectAnimator() {
    Rect startRect = new Rect();
    startRect.left = (int) mTitleBar.getTranslationX();
    startRect.top = (int) mTitleBar.getTranslationY();
    startRect.right = startRect.left + mTitleBar.getLayoutParams().width;
    startRect.bottom = startRect.top + mTitleBar.getLayoutParams().height;

    int endHeight = (int) (DisplayUtils.dpToPx(32.5f) * mBaseScale);

    Rect endRect = new Rect();
    endRect.left = (int) mTitleBar.getTranslationX();
    endRect.top = (int) mTitleBar.getTranslationY();
    endRect.right = endRect.left + mTitleBar.getLayoutParams().width;
    endRect.bottom = endRect.top + endHeight;

    return ValueAnimator.ofObject(new Page05RectEvaluator(this), startRect, endRect);
  }

  /**
   * Zero-duration animators jump each layer straight to alpha 0. fitTitleBar then restores the
   * bar's resting height but leaves its translation unchanged.
   */
  public void resetScenes() {
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(mScene01Layout, "alpha", 0f);
    animator1.setDuration(0);
    animator1.start();

    ObjectAnimator animator2 = ObjectAnimator.ofFloat(mScene02Layout, "alpha", 0f);
    animator2.setDuration(0);
    animator2.start();

    ObjectAnimator animator3 = ObjectAnimator.ofFloat(mEqualizer, "alpha", 0f);
    animator3.setDuration(0);
    animator3.start();

    fitTitleBar();
  }

  public void playSequence() {
    // The equalizer's background must be an AnimationDrawable or this cast throws. The drawable is
    // started only after the equalizer has faded in.
    mEqulizerDrawable = (AnimationDrawable) mEqualizer.getBackground();

    // Each fade names only an end value, so it starts from the current alpha. resetScenes leaves
    // that alpha at 0.
    mScene01FadeInAnimator = ObjectAnimator.ofFloat(mScene01Layout, "alpha", 1f);
    mScene01FadeInAnimator.setDuration(CoachGuideConstants.SCENE01_FADE_IN_DURATION);
    mScene01FadeInAnimator.addListener(new TitleShowListener());

    mScene01FadeOutAnimator = ObjectAnimator.ofFloat(mScene01Layout, "alpha", 0f);
    mScene01FadeOutAnimator.setDuration(CoachGuideConstants.SCENE01_FADE_OUT_DURATION);
    mScene01FadeOutAnimator.setStartDelay(CoachGuideConstants.SCENE01_FADE_OUT_DELAY);
    mScene01FadeOutAnimator.addListener(new TitleHideListener());

    mScene02FadeInAnimator = ObjectAnimator.ofFloat(mScene02Layout, "alpha", 1f);
    mScene02FadeInAnimator.setDuration(CoachGuideConstants.SCENE02_FADE_IN_DURATION);
    mScene02FadeInAnimator.setStartDelay(CoachGuideConstants.SCENE02_FADE_IN_DELAY);
    mScene02FadeInAnimator.addListener(new RectStartListener());

    mEqualizerAnimator = ObjectAnimator.ofFloat(mEqualizer, "alpha", 1f);
    mEqualizerAnimator.setDuration(CoachGuideConstants.EQUALIZER_FADE_DURATION);
    mEqualizerAnimator.addListener(new EqualizerLoopListener());

    mAnimatorSet = new AnimatorSet();
    // playSequentially starts each animator after the previous one ends, and a start delay counts
    // from that point. For example, scene one's fade-out begins SCENE01_FADE_OUT_DELAY after its
    // fade-in finishes.
    mAnimatorSet.playSequentially(
      mScene01FadeInAnimator,
      mScene01FadeOutAnimator,
      mScene02FadeInAnimator,
      mEqualizerAnimator
    );
    mAnimatorSet.start();
  }

  /**
   * 애니메이션 취소
   */
  public void cancelAnimations() {
    // Stopping the drawable ends the looping frames that EqualizerLoopListener started. Clearing
    // the field makes a later equalizer fade-out end call skip the restart.
    if (mEqulizerDrawable != null) {
      mEqulizerDrawable.stop();
      mEqulizerDrawable = null;
    }
    // The bar animator runs outside mAnimatorSet, so cancelling the set would not stop it; it has
    // to be cancelled here on its own. Its listeners are removed first so the cancel sends them no
    // callbacks.
    if (mRectAnimator != null) {
      mRectAnimator.removeAllListeners();
      mRectAnimator.cancel();
    }
    if (mScene01FadeInAnimator != null) {
      mScene01FadeInAnimator.removeAllListeners();
    }
    if (mScene01FadeInAnimator != null) {
      mScene01FadeInAnimator.removeAllListeners();
    }
    if (mScene01FadeOutAnimator != null) {
      mScene01FadeOutAnimator.removeAllListeners();
    }
    if (mScene02FadeInAnimator != null) {
      mScene02FadeInAnimator.removeAllListeners();
    }
    if (mEqualizerAnimator != null) {
      mEqualizerAnimator.removeAllListeners();
    }
    // The child fades only lose their listeners above. Cancelling the set stops whichever of them
    // is running.
    if (mAnimatorSet != null) {
      mAnimatorSet.removeAllListeners();
      mAnimatorSet.cancel();
    }
    // Only the set reference is cleared. The child animator fields stay until the next
    // playSequence replaces them.
    mAnimatorSet = null;
  }

  /**
   * Attached to the scene two fade-in. Its start creates and starts the bar animator as an
   * independent animator, not as part of the set.
   */
  private class RectStartListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(final Animator animation) {
      mRectAnimator = createRectAnimator();
      mRectAnimator.setDuration(CoachGuideConstants.RECT_ANIMATION_DURATION);
      mRectAnimator.start();
      if (mListener != null) {
        mListener.onBoxStart();
      }
    }

    /**
     * Reports the box end when the scene two fade-in ends, not when the bar animator ends. The two
     * use separate duration constants.
     */
    public void onAnimationEnd(final Animator animation) {
      if (mListener != null) {
        mListener.onBoxEnd();
      }
    }

    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }
  }

  /**
   * Reports the title as shown as soon as scene one begins to fade in, without waiting for the
   * fade to complete.
   */
  private class TitleShowListener implements Animator.AnimatorListener {

    public void onAnimationStart(final Animator animation) {
      if (mListener != null) {
        mListener.onTitleShown();
      }
    }

    public void onAnimationEnd(final Animator animation) {

    }

    public void onAnimationCancel(final Animator animation) {

    }

    public void onAnimationRepeat(final Animator animation) {

    }
  }

  /**
   * Reports the title as hidden only after scene one's fade-out has completed.
   */
  private class TitleHideListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    public void onAnimationEnd(final Animator animation) {
      if (mListener != null) {
        mListener.onTitleHidden();
      }
    }

    public void onAnimationCancel(final Animator animation) {

    }

    public void onAnimationRepeat(final Animator animation) {

    }
  }

  /**
   * Starts the equalizer's frame animation once its fade-in has finished, which is the last step
   * of the sequence.
   */
  private class EqualizerLoopListener implements Animator.AnimatorListener {

    public void onAnimationStart(final Animator animation) {

    }

    public void onAnimationEnd(final Animator animation) {
      if (mEqulizerDrawable != null) {
        mEqulizerDrawable.start();
      }
    }

    public void onAnimationCancel(final Animator animation) {

    }

    public void onAnimationRepeat(final Animator animation) {

    }
  }
}
