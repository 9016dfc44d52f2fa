/*
 * Builds the first coach-guide page from the coach_guide_page01 layout, scales its children by a
 * factor derived from the screen, then plays a scripted demo of icons, progress bars, seek
 * background and shutter. startAnimation plays seventeen animators together in one AnimatorSet,
 * each offset only by its own start delay, and their start values are read from the views at the
 * moment it is called. stopAnimation ends the set, and resetViews puts widths, visibility and
 * alpha back to the starting state, so a stop followed by a start replays from the beginning. The
 * two progress widths are shared with the listener classes in this package, which write them on
 * every frame.
 */
package com.priralio.pluscamera.ui.coachguide.page01;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;
import com.priralio.pluscamera.util.DisplayUtils;

/**
 * 코치마크의 첫 번째 Page를 구현한 View
 */
public class CoachGuidePage01View extends RelativeLayout {

    /**
     * Package-visible because PageEndListener and the grow and shrink listeners change these
     * widths directly.
     */
    ImageView leftProgress;
    ImageView rightProgress;
    /**
     * Replaced in the constructor by computeScale before any child is sized.
     */
    private float scale = 1f;

    private ImageView videoIcon;
    private ImageView cameraIcon;
    private FrameLayout seekBackground;
    private ImageView shootingPre;
    private ImageView shootingNor;
    private ImageView recordingIcon;
    private ImageView pressProgress;
    private ImageView menuIcon;

    private ImageView settingIcon;
    private View shutterView;

    /**
     * Null until the first startAnimation; each start replaces it without ending the old set, and
     * the fragment's startPageAnimation calls stopAnimation before every start.
     */
    private AnimatorSet animatorSet;
    /**
     * The caller's listener for the end of the whole set, attached in startAnimation.
     */
    private Animator.AnimatorListener animatorListener;

    private boolean running = false;

    public CoachGuidePage01View(final Context context) {
        super(context);

        // Order matters: initViews multiplies layout sizes and margins by scale, so scale must be
        // computed first.
        computeScale(context);
        initViews(context);
    }

    private void computeScale(final Context context) {
        final int standardWidth = 720;
        final int standardHeigth = 1280;
        final int standardDensityDpi = 320;

        final float scaleDensityDpi = DisplayUtils.getDensityDpi();
        final float scaleWidth = DisplayUtils.getScreenWidth(context) / (float) standardWidth;
        final float scaleHeigth = DisplayUtils.getScreenHeight(context) / (float) standardHeigth;

        // Taking the smaller ratio keeps the page inside both dimensions. Example: a 1080 by 2160
        // screen at 480 dpi gives ratios 1.5 and 1.6875, so 1.5 × 320/480 = 1.0; a 1440 by 2560
        // screen at 480 dpi gives 2.0 × 0.667, about 1.33.
        scale = Math.min(scaleWidth, scaleHeigth) * (standardDensityDpi / scaleDensityDpi);
    }

    private void initViews(final Context context) {

        // Passing this as root attaches the inflated children to this RelativeLayout and returns
        // this view, so every lookup below searches this page.
        final View layout = LayoutInflater.from(context).inflate(R.layout.coach_guide_page01, this);


        // Progress Bar Layout
        RelativeLayout layoutSeekbar = (RelativeLayout) layout.findViewById(R.id.coach_guide_page01_layout_seekbar);
        // The compound assignment multiplies the int pixel size by the float scale and truncates
        // back to int, e.g. 90 × 1.33 = 119.7 becomes 119; the params are changed in place before
        // the first layout.
        layoutSeekbar.getLayoutParams().height *= scale;

        RelativeLayout layoutProgress = (RelativeLayout) layout.findViewById(R.id.coach_guide_page01_layout_progress);
        layoutProgress.getLayoutParams().width *= scale;
        layoutProgress.getLayoutParams().height *= scale;

        leftProgress = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_left_progress);
        leftProgress.getLayoutParams().width *= scale;
        rightProgress = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_right_progress);
        rightProgress.getLayoutParams().width *= scale;
        // The press image keeps its layout size; only its alpha is animated.
        pressProgress = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_press_progress);


        cameraIcon = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_camera_icon);
        cameraIcon.getLayoutParams().width *= scale;
        cameraIcon.getLayoutParams().height *= scale;
        // Margins are scaled along with the size so the icon keeps its spacing; the cast needs the
        // icon's parent to supply margin layout params.
        ViewGroup.MarginLayoutParams cameraIconLayoutParams = (ViewGroup.MarginLayoutParams) cameraIcon.getLayoutParams();
        cameraIconLayoutParams.setMargins(
                (int) (cameraIconLayoutParams.leftMargin * scale),
                (int) (cameraIconLayoutParams.topMargin * scale),
                (int) (cameraIconLayoutParams.rightMargin * scale),
                (int) (cameraIconLayoutParams.bottomMargin * scale));

        videoIcon = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_video_icon);
        videoIcon.getLayoutParams().width *= scale;
        videoIcon.getLayoutParams().height *= scale;
        ViewGroup.MarginLayoutParams videoIconLayoutParams = (ViewGroup.MarginLayoutParams) videoIcon.getLayoutParams();
        videoIconLayoutParams.setMargins(
                (int) (videoIconLayoutParams.leftMargin * scale),
                (int) (videoIconLayoutParams.topMargin * scale),
                (int) (videoIconLayoutParams.rightMargin * scale),
                (int) (videoIconLayoutParams.bottomMargin * scale));

        // Not scaled; its left edge is read by the two seek animators each time startAnimation
        // builds them.
        seekBackground = (FrameLayout) layout.findViewById(R.id.coach_guide_page01_layout_seekbak);

        shootingPre = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_shooting_pre);
        shootingPre.getLayoutParams().width *= scale;
        shootingPre.getLayoutParams().height *= scale;
        shootingNor = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_shooting_nor);
        shootingNor.getLayoutParams().width *= scale;
        shootingNor.getLayoutParams().height *= scale;

        recordingIcon = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_recording);
        recordingIcon.getLayoutParams().width *= scale;
        recordingIcon.getLayoutParams().height *= scale;

        menuIcon = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_menu_icon);
        menuIcon.getLayoutParams().width *= scale;
        menuIcon.getLayoutParams().height *= scale;
        ViewGroup.MarginLayoutParams menuIconLayoutParams = (ViewGroup.MarginLayoutParams) menuIcon.getLayoutParams();
        menuIconLayoutParams.setMargins(
                (int) (menuIconLayoutParams.leftMargin * scale),
                (int) (menuIconLayoutParams.topMargin * scale),
                (int) (menuIconLayoutParams.rightMargin * scale),
                (int) (menuIconLayoutParams.bottomMargin * scale));

        settingIcon = (ImageView) layout.findViewById(R.id.coach_guide_page01_imageview_setting_icon);
        settingIcon.getLayoutParams().width *= scale;
        settingIcon.getLayoutParams().height *= scale;
        ViewGroup.MarginLayoutParams settingIconLayoutParams = (ViewGroup.MarginLayoutParams) settingIcon.getLayoutParams();
        settingIconLayoutParams.setMargins(
                (int) (settingIconLayoutParams.leftMargin * scale),
                (int) (settingIconLayoutParams.topMargin * scale),
                (int) (settingIconLayoutParams.rightMargin * scale),
                (int) (settingIconLayoutParams.bottomMargin * scale));

        shutterView = layout.findViewById(R.id.coach_guide_page01_view_shutter_animation);
    }

    /**
     * 모든 애니메이션이 처리된 이후 호출될 AnimatorListener 설정.
     *
     * @param listener AnimatorListener
     */
    public void setAnimatorListener(final Animator.AnimatorListener listener) {
        // Takes effect at the next startAnimation; a set that is already running keeps the
        // listener it had.
        animatorListener = listener;
    }

    /**
     * Animation을 표시할 Item을 원상태로 복구한다.
     */
    private void resetViews() {
        // Gives rightProgress the current width of leftProgress, its first background and
        // visibility, and hides leftProgress until PageEndListener shows it again.
        ViewGroup.LayoutParams layoutParams = rightProgress.getLayoutParams();
        layoutParams.width = leftProgress.getLayoutParams().width;
        rightProgress.setLayoutParams(layoutParams);
        rightProgress.setBackgroundResource(R.drawable.image_line_fill_sel_02);
        rightProgress.setVisibility(View.VISIBLE);
        leftProgress.setVisibility(View.GONE);

        // Zero-duration animators apply the alpha values the animators below start from, for
        // example camera at 0.2, video at 1 and menu at 0.
        ObjectAnimator.ofFloat(rightProgress, "alpha", 1f).setDuration(0).start();
        ObjectAnimator.ofFloat(menuIcon, "alpha", 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(settingIcon, "alpha", 0f).setDuration(0).start();

        ObjectAnimator.ofFloat(cameraIcon, "alpha", 0.2f).setDuration(0).start();
        ObjectAnimator.ofFloat(videoIcon, "alpha", 1f).setDuration(0).start();
        ObjectAnimator.ofFloat(recordingIcon, "alpha", 1f).setDuration(0).start();
        ObjectAnimator.ofFloat(shootingNor, "alpha", 1f).setDuration(0).start();
        ObjectAnimator.ofFloat(pressProgress, "alpha", 0f).setDuration(0).start();

        ObjectAnimator.ofFloat(shutterView, "alpha", 0f).setDuration(0).start();
    }

    /**
     * 첫 번째 Page의 애니메이션 동작을 시작.
     */
    public void startAnimation() {
        // A fresh set is built on each call, so the start values captured below follow the views'
        // current sizes and positions.
        animatorSet = new AnimatorSet();
        // playTogether starts every animator at the same moment, so the sequence comes only from
        // each start delay in CoachGuideConstants; reordering this list changes nothing, and
        // timing changes belong in the constants.
        animatorSet.playTogether(
                createRightGrowAnimator(),      // 오른쪽 Progress 너비를 두 배로 증가
                createLeftGrowAnimator(),
                createRightShrinkAnimator(),    // 오른쪽 Progress를 왼쪽 Progress 너비로 감소
                createRightFadeOutAnimator(),   // 오른쪽 Progress 투명 처리
                createMenuFadeInAnimator(),     // 메뉴 아이콘 보여주기
                createSettingFadeInAnimator(),  // 세팅 아이콘 보여주기
                createCameraFadeAnimator(),     // 카메라 아이콘 밝게(dim->nor)
                createVideoFadeAnimator(),      // 비디오 아이콘 어둡게(nor->dim)
                createSeekBackgroundLeftAnimator(), // Seek 배경 왼쪽으로 이동
                createSeekBackgroundRightAnimator(), // Seek 배경 다시 초기위치로
                createRecordingFadeOutAnimator(),   // 녹화 아이콘 숨기기
                createShootingNorFadeOutAnimator(), // 촬영 버튼(nor) 숨기기
                createShootingNorFadeInAnimator(),  // 촬영 버튼(nor) 보여주기
                createPressFadeInAnimator(),        // 터치이미지 보여주기
                createPressFadeOutAnimator(),       // 터치이미지 숨기기
                createShutterFadeInAnimator(),      // 셔터이미지 보여주기
                createShutterFadeOutAnimator()      // 셔터이미지 숨기기
        );
        // Attached to the set, so it is told when the last animator, counting delay plus duration,
        // has finished.
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }

        animatorSet.start();
    }

    /**
     * 첫 번째 Page의 애니메이션 동작을 멈춤.
     * <p/>
     * Listener를 모두 제거한 뒤 end로 종료한다.
     */
    public void stopAnimation() {
        if (animatorSet != null) {
            // removeAllListeners clears only the set's own listeners, so animatorListener does not
            // hear this forced end; listeners added to the child animators stay attached.
            animatorSet.removeAllListeners();
            animatorSet.end();
        }

        // 애니메이션 처리후 원상태 복귀를 위한 처리
        resetViews();
    }

    /**
     * 오른쪽 Progress의 너비를 두 배로 늘린다. 종료 시 오른쪽 배경을 바꾸고 왼쪽 Progress를 초기화한다.
     *
     * @return 오른쪽 Progress를 늘리는 작업을 수행하는 Animator
     */
    private Animator createRightGrowAnimator() {
        // Width is captured when this is built: a right width of 100 grows from 100 to 200.
        ValueAnimator animator = ValueAnimator.ofInt(
                rightProgress.getLayoutParams().width,
                rightProgress.getLayoutParams().width * 2);

        animator.setDuration(CoachGuideConstants.SLIDE_DURATION);
        animator.setStartDelay(CoachGuideConstants.RIGHT_GROW_DELAY);
        // PageEndListener runs when this grow ends and prepares leftProgress for the left grow.
        animator.addListener(new PageEndListener(this));
        animator.addUpdateListener(new RightProgressGrowListener(this));

        return animator;
    }

    /**
     * 왼쪽 Progress를 0에서 원래 너비까지 늘린다.
     *
     * @return 왼쪽 Progress를 늘리는 Animator
     */
    private Animator createLeftGrowAnimator() {
        // Grows leftProgress from 0 to its width at build time, e.g. 0 to 100, which matches the
        // zero width PageEndListener sets.
        ValueAnimator animator = ValueAnimator.ofInt(
                0,
                leftProgress.getLayoutParams().width);

        animator.setDuration(CoachGuideConstants.FADE_DURATION);
        animator.setStartDelay(CoachGuideConstants.LEFT_GROW_DELAY);
        animator.addListener(new LeftGrowAnimatorListener(this));
        animator.addUpdateListener(new LeftProgressGrowListener(this));

        return animator;
    }

    /**
     * 오른쪽 Progress를 두 배 너비에서 왼쪽 Progress 너비로 줄인다.
     *
     * @return 오른쪽 Progress를 줄이는 Animator
     */
    private Animator createRightShrinkAnimator() {
        // Start and end values are fixed at build time: with both bars 100 wide it runs 200 to
        // 100, and it jumps to 200 when its delay ends whatever the width is then.
        final ValueAnimator animator = ValueAnimator.ofInt(
                rightProgress.getLayoutParams().width * 2,
                leftProgress.getLayoutParams().width);

        animator.setDuration(CoachGuideConstants.FADE_OUT_DURATION);
        animator.setStartDelay(CoachGuideConstants.RIGHT_SHRINK_DELAY);
        animator.addUpdateListener(new RightProgressShrinkListener(this));

        return animator;
    }

    /**
     * 오른쪽 Progress를 Fade out 처리시킨다.
     *
     * @return 오른쪽 Progress를 Fade out처리하는 Animator
     */
    private Animator createRightFadeOutAnimator() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(
                rightProgress,
                "alpha",
                1f,
                0f);

        animator.setDuration(CoachGuideConstants.PAGE_MOVE_DURATION);
        animator.setStartDelay(CoachGuideConstants.RIGHT_FADE_OUT_DELAY);

        return animator;
    }

    /**
     * 메뉴 아이콘을 Fade in 처리시킨다.
     *
     * @return 메뉴 아이콘을 Fade in 처리하는 Animator
     */
    private Animator createMenuFadeInAnimator() {
        // The menu starts hidden, since resetViews sets alpha 0, and ends fully opaque.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(menuIcon, "alpha", 0f, 1f);
        animator.setDuration(CoachGuideConstants.MENU_FADE_IN_DURATION);
        animator.setStartDelay(CoachGuideConstants.MENU_FADE_IN_DELAY);

        return animator;
    }

    /**
     * 세팅 아이콘을 Fade in 처리시킨다.
     *
     * @return 세팅 아이콘을 fade in 처리하는 Animator
     */
    private Animator createSettingFadeInAnimator() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(settingIcon, "alpha", 0f, 1f);
        animator.setDuration(CoachGuideConstants.SETTING_FADE_IN_DURATION);
        animator.setStartDelay(CoachGuideConstants.SETTING_FADE_IN_DELAY);

        return animator;
    }

    /**
     * 카메라 아이콘을 dim에서 원래 밝기로 처리한다.
     *
     * @return 카메라 아이콘을 밝게 처리하는 Animator
     */
    private Animator createCameraFadeAnimator() {
        // Runs from 0.2, the dim alpha that resetViews sets, to full opacity; the video animator
        // below does the reverse.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(cameraIcon, "alpha", 0.2f, 1f);
        animator.setDuration(CoachGuideConstants.CAMERA_FADE_DURATION);
        animator.setStartDelay(CoachGuideConstants.CAMERA_FADE_DELAY);

        return animator;
    }

    /**
     * 비디오 아이콘을 dim으로 처리한다(fade 처리)
     *
     * @return 비디오 아이콘을 dim 으로 처리하는 Animator
     */
    private Animator createVideoFadeAnimator() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(videoIcon, "alpha", 1f, 0.2f);
        animator.setDuration(CoachGuideConstants.VIDEO_FADE_DURATION);
        animator.setStartDelay(CoachGuideConstants.VIDEO_FADE_DELAY);

        return animator;
    }

    /**
     * Seek 배경을 왼쪽 Progress 너비만큼 왼쪽으로 이동.
     *
     * @return Seek 배경을 왼쪽으로 이동하는 Animator
     */
    private Animator createSeekBackgroundLeftAnimator() {
        // getLeft is the layout position and is 0 before the page is laid out; animating x only
        // moves the translation, e.g. left 40 with a 100-wide left bar goes from x 40 to -60.
        final float startX = seekBackground.getLeft();
        final float endX = startX - leftProgress.getLayoutParams().width;

        final ObjectAnimator animator = ObjectAnimator.ofFloat(seekBackground, "x", startX, endX);
        animator.setDuration(CoachGuideConstants.SEEK_BACKGROUND_LEFT_DURATION);
        animator.setStartDelay(CoachGuideConstants.SEEK_BACKGROUND_LEFT_DELAY);

        return animator;
    }

    /**
     * Seek 배경을 왼쪽에서 오른쪽으로(왼쪽 Progress 너비만큼) 이동.
     *
     * @return Seek 배경을 왼쪽에서 오른쪽으로 이동하는 Animator
     */
    private Animator createSeekBackgroundRightAnimator() {
        // Starts where the left move ends and returns to the layout position: with the numbers
        // above, x runs from -60 back to 40.
        final float startX = seekBackground.getLeft() - leftProgress.getLayoutParams().width;
        final float endX = startX + leftProgress.getLayoutParams().width;

        final ObjectAnimator animator = ObjectAnimator.ofFloat(seekBackground, "x", startX, endX);
        animator.setDuration(CoachGuideConstants.SEEK_BACKGROUND_RIGHT_DURATION);
        animator.setStartDelay(CoachGuideConstants.SEEK_BACKGROUND_RIGHT_DELAY);

        return animator;
    }

    /**
     * 녹화 아이콘을 Fade out 처리한다.
     *
     * @return 녹화 아이콘을 Fade out 처리하는 Animator
     */
    private Animator createRecordingFadeOutAnimator() {
        // resetViews restores alpha 1 for the next run.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(recordingIcon, "alpha", 1f, 0f);
        animator.setDuration(CoachGuideConstants.RECORDING_FADE_OUT_DURATION);
        animator.setStartDelay(CoachGuideConstants.RECORDING_FADE_OUT_DELAY);

        return animator;
    }

    /**
     * 촬영 버튼(nor)을 Fade out 처리한다.
     *
     * @return 촬영 버튼(nor)을 Fade out 처리하는 Animator
     */
    private Animator createShootingNorFadeOutAnimator() {
        // This fade-out and the fade-in below both animate shootingNor's alpha, so their delays
        // must keep them apart or both write the same property in one frame.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(shootingNor, "alpha", 1f, 0f);
        animator.setDuration(CoachGuideConstants.SHOOTING_NOR_FADE_OUT_DURATION);
        animator.setStartDelay(CoachGuideConstants.SHOOTING_NOR_FADE_OUT_DELAY);

        return animator;
    }

    /**
     * 촬영 버튼(nor)을 Fade in 처리한다.
     *
     * @return 촬영 버튼(nor)을 Fade in 처리하는 Animator
     */
    private Animator createShootingNorFadeInAnimator() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(shootingNor, "alpha", 0f, 1f);
        animator.setDuration(CoachGuideConstants.SHOOTING_NOR_FADE_IN_DURATION);
        animator.setStartDelay(CoachGuideConstants.SHOOTING_NOR_FADE_IN_DELAY);

        return animator;
    }

    /**
     * 터치 이미지가 보이게 처리한다.
     *
     * @return 터치 이미지를 보이게 처리하는 Animator
     */
    private Animator createPressFadeInAnimator() {
        // pressProgress goes from 0 to 1 here and back to 0 in the next animator; resetViews
        // returns it to 0.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(pressProgress, "alpha", 0f, 1f);
        animator.setDuration(CoachGuideConstants.PRESS_FADE_IN_DURATION);
        animator.setStartDelay(CoachGuideConstants.PRESS_FADE_IN_DELAY);

        return animator;
    }

    /**
     * 터치 이미지가 보이지 않게 처리한다.
     *
     * @return 터치 이미지를 보이지 않게 처리하는 Animator
     */
    private Animator createPressFadeOutAnimator() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(pressProgress, "alpha", 1f, 0f);
        animator.setDuration(CoachGuideConstants.PRESS_FADE_OUT_DURATION);
        animator.setStartDelay(CoachGuideConstants.PRESS_FADE_OUT_DELAY);

        return animator;
    }

    /**
     * 셔터가 나타나도록 처리한다.
     *
     * @return 셔터가 나타나는 Animator
     */
    private Animator createShutterFadeInAnimator() {
        // The shutter flashes: this fade-in and the following fade-out share shutterView's alpha
        // and are ordered only by their delays.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(shutterView, "alpha", 0f, 1f);
        animator.setDuration(CoachGuideConstants.SHUTTER_FADE_IN_DURATION);
        animator.setStartDelay(CoachGuideConstants.SHUTTER_FADE_IN_DELAY);

        return animator;
    }

    /**
     * 셔터 사라지도록 처리한다.
     *
     * @return 셔터 사라지게하는 Animator
     */
    private Animator createShutterFadeOutAnimator() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(shutterView, "alpha", 1f, 0f);
        animator.setDuration(CoachGuideConstants.SHUTTER_FADE_OUT_DURATION);
        animator.setStartDelay(CoachGuideConstants.SHUTTER_FADE_OUT_DELAY);

        return animator;
    }
}
