/*
 * Plays a short coach-guide scene in which a content image fades in and grows while a play icon
 * and its pressed variant flash in turn. The constructor computes a screen-dependent scale,
 * inflates the layout, sizes the three images with that scale and then hides them. startAnimation
 * builds a new parallel AnimatorSet on each run, and stopAnimation cancels it and fades everything
 * out. A listener must be set with setListener before startAnimation for it to be attached. The
 * constructor's order matters because initViews reads scale and resetViews needs the inflated
 * views.
 */
package com.priralio.pluscamera.ui.coachguide.page05;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;
import com.priralio.pluscamera.util.DisplayUtils;

public class TravelSceneView extends RelativeLayout {
    /**
     * Factor applied to the images' layout sizes, kept 8% below baseScale.
     */
    private float scale = 1.0f;
    private float baseScale = 1.0f;
    private ImageView contentsView;
    private ImageView playView;
    private ImageView playPressedView;
    private Animator.AnimatorListener listener;
    private AnimatorSet animatorSet;

    public TravelSceneView(Context context) {
        super(context);
        computeScale(context);
        initViews(context);
        resetViews();
    }

    // Scales layout sizes relative to a 720x1280 reference screen at 320 dpi.
    private void computeScale(Context context) {
        float width = DisplayUtils.getScreenWidth(context);
        float height = DisplayUtils.getScreenHeight(context);
        float dpi = DisplayUtils.getDensityDpi();
        float scaleXSize = 720f;
        float scaleYSize = 1280f;
        float scaleX = width/scaleXSize;
        float scaleY = height/scaleYSize;
        // Taking the smaller axis ratio keeps the scene inside the screen whichever aspect ratio
        // it has.
        float scaleRatio = Math.min(scaleX,scaleY);
        float scaleDensity = (320f / dpi );
        // Example: 1080x1920 at 480 dpi gives min(1.5, 1.5) = 1.5, times 320/480 = 1.0, so scale
        // becomes 0.92.
        baseScale = scaleRatio * scaleDensity;

        scale = baseScale * 0.92f;
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View customView = layoutInflater.inflate(R.layout.coach_guide_page05_scene02_travel, this);

        contentsView = (ImageView) customView.findViewById(R.id.coach_guide_page05_scene02_travel_imageview_contents);
        // Sizes come from the inflated layout and are multiplied in place; the int cast truncates,
        // so 100 px at scale 0.92 becomes 92.
        contentsView.getLayoutParams().width = (int)(contentsView.getLayoutParams().width * scale);
        contentsView.getLayoutParams().height = (int)(contentsView.getLayoutParams().height * scale);

        playPressedView = (ImageView) customView.findViewById(R.id.coach_guide_page05_scene02_travel_imageview_play_pressed);
        playPressedView.getLayoutParams().width = (int)(playPressedView.getLayoutParams().width * scale);
        playPressedView.getLayoutParams().height = (int)(playPressedView.getLayoutParams().height * scale);

        playView = (ImageView) customView.findViewById(R.id.coach_guide_page05_scene02_travel_imageview_play);
        playView.getLayoutParams().width = (int)(playView.getLayoutParams().width * scale);
        playView.getLayoutParams().height = (int)(playView.getLayoutParams().height * scale);
    }

    public void setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
    }

    private void resetViews() {
        // Zero-duration animators apply their end values at once, so all three images become
        // invisible and the content scale returns to 1 after a previous run left it at the target
        // values.
        ObjectAnimator.ofFloat(contentsView, "alpha", 0).setDuration(0).start();
        ObjectAnimator.ofFloat(contentsView, "scaleX", contentsView.getScaleX(), 1f).setDuration(0).start();
        ObjectAnimator.ofFloat(contentsView, "scaleY", contentsView.getScaleY(), 1f).setDuration(0).start();
        ObjectAnimator.ofFloat(playView, "alpha", 0).setDuration(0).start();
        ObjectAnimator.ofFloat(playPressedView, "alpha", 0).setDuration(0).start();
    }

    /**
     * All seven animators start together, and their relative timing comes only from each one's
     * start delay. The listener attached is the field stored by setListener, not this parameter.
     */
    protected void startAnimation(Animator.AnimatorListener listener) {
        resetViews();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(contentsView, "alpha", 1f);
        animator1.setDuration(CoachGuideConstants.CONTENTS_FADE_IN_DURATION);

        ObjectAnimator animator1b = ObjectAnimator.ofFloat(contentsView, "scaleX", 1f, CoachGuideConstants.CONTENTS_SCALE_X_TARGET);
        animator1b.setDuration(CoachGuideConstants.CONTENTS_SCALE_X_DURATION);
        animator1b.setStartDelay(CoachGuideConstants.CONTENTS_SCALE_X_DELAY);

        ObjectAnimator animator1c = ObjectAnimator.ofFloat(contentsView, "scaleY", 1f, CoachGuideConstants.CONTENTS_SCALE_Y_TARGET);
        animator1c.setDuration(CoachGuideConstants.CONTENTS_SCALE_Y_DURATION);
        animator1c.setStartDelay(CoachGuideConstants.CONTENTS_SCALE_Y_DELAY);

        // playView gets two alpha animators: a fade-in from time zero and a fade-out after
        // PLAY_FADE_OUT_DELAY. The delay and duration constants decide whether the two overlap.
        ObjectAnimator animator1d = ObjectAnimator.ofFloat(playView, "alpha", 1f);
        animator1d.setDuration(CoachGuideConstants.PLAY_FADE_IN_DURATION);

        ObjectAnimator animator1e = ObjectAnimator.ofFloat(playView, "alpha", 0f);
        animator1e.setDuration(CoachGuideConstants.PLAY_FADE_OUT_DURATION);
        animator1e.setStartDelay(CoachGuideConstants.PLAY_FADE_OUT_DELAY);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(playPressedView, "alpha", 1f);
        animator2.setDuration(CoachGuideConstants.PRESSED_FADE_IN_DURATION);
        animator2.setStartDelay(CoachGuideConstants.PRESSED_FADE_IN_DELAY);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(playPressedView, "alpha", 0f);
        animator3.setDuration(CoachGuideConstants.PRESSED_FADE_OUT_DURATION);
        animator3.setStartDelay(CoachGuideConstants.PRESSED_FADE_OUT_DELAY);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator1d, animator1e, animator2, animator3, animator1b, animator1c);

        if (this.listener != null) {
            animatorSet.addListener(this.listener);
        }
        animatorSet.start();

    }

    protected void stopAnimation() {
        if (animatorSet != null) {
            // Listeners are removed before cancel because cancel would otherwise notify them
            // through onAnimationCancel and onAnimationEnd.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        animatorSet = null;

        // Each view fades from its current alpha. Scale is left unchanged here and is reset by the
        // next startAnimation.
        ObjectAnimator.ofFloat(contentsView, "alpha", 0).setDuration(CoachGuideConstants.STOP_FADE_DURATION).start();
        ObjectAnimator.ofFloat(playView, "alpha", 0).setDuration(CoachGuideConstants.STOP_FADE_DURATION).start();
        ObjectAnimator.ofFloat(playPressedView, "alpha", 0).setDuration(CoachGuideConstants.STOP_FADE_DURATION).start();
    }
}
