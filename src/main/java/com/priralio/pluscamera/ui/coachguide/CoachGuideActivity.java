/*
 * Runs an animated, multi-page walkthrough that advances by itself or by swiping, and ends with a
 * start button that records the guide as shown and opens IndexActivity. onCreate computes a screen
 * scale first, because initViews multiplies nearly every overlay's layout size and margins by it,
 * and only then posts a reset to the main pager. The filter, finger and page04 overlays each have
 * a start method that builds an AnimatorSet kept in a field, and a cancel method that removes that
 * set's listeners before cancelling it and then fades the overlay out. AutoAdvanceListener moves
 * the main pager on; it is attached to the filter and photo-move sets, to the page fragment
 * animations and to the last carousel item. Main page index 4 hosts a nested carousel whose items
 * are chained through Page05Callback, AutoScrollListener and PageChangeListener, and each of them
 * acts only while the main pager still shows index 4.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.CommonActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.page03.Page03PhotoView;
import com.priralio.pluscamera.ui.coachguide.page05.Page05ViewPager;
import com.priralio.pluscamera.ui.coachguide.page05.Page05PageFragment;
import com.priralio.pluscamera.ui.coachguide.page05.Page05PagerAdapter;
import com.priralio.pluscamera.ui.coachguide.page05.Page05TitleView;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.PreferenceUtil;

/**
 * Hosts the walkthrough and owns every overlay view and animator set; it also receives the
 * start-button click and the touches on the background, which it forwards to the main pager.
 */
public class CoachGuideActivity extends CommonActivity implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * Ratio of this screen to the 720x1280, 320 dpi reference layout, computed in initScale; it
     * stays 1 until then, so initViews must not run before initScale.
     */
    private float scale = 1;
    /**
     * Same ratio shrunk to 92 percent; used for the pager, the camera frame and the page 3 and
     * page 5 content, while text, buttons and icons use the full scale.
     */
    private float contentScale = 1;

    // 화면 위젯.
    CoachGuideViewPager viewPager;
    private ImageView target01View;
    private ImageView target02View;
    private ImageView target03View;
    private ImageView target04View;
    private ImageView target05View;
    private FrameLayout page04StickerLayout;
    Page03PhotoView photo01View;
    Page03PhotoView photo02View;
    Page03PhotoView photo03View;
    Page03PhotoView photo04View;
    Page03PhotoView photo05View;
    private CoachGuideIndicator pageIndicator;
    private AutoScrollListener autoScrollListener;
    CoachGuidePagerAdapter pagerAdapter;
    Page05ViewPager page05Pager;
    private Page05PagerAdapter page05Adapter;
    private LinearLayout page02Overlay;
    ImageView page01Icon;
    ImageView page02Icon;
    ImageView page03Icon;
    ImageView page04Icon;
    ImageView page05Icon;
    ImageView page06Icon;
    private ImageView filter01View;
    private ImageView filter02View;
    private ImageView filter03View;
    private ImageView filter04View;
    private ImageView filter05View;
    CoachGuideBackground background;
    private TextView titleText;
    private TextView titleFadeText;
    private TextView messageText;
    private TextView messageFadeText;
    private RelativeLayout textLayout;
    private RelativeLayout textFadeLayout;
    private int screenHeight;
    RelativeLayout page03LayoutOverlay;
    ImageView fingerView;
    private RelativeLayout page03TargetLayout;
    private ImageView page04FilterView;
    private ImageView page04CropView;
    private ImageView page04RotationView;
    private ImageView page04StickerNorView;
    private ImageView page04StickerPreView;
    private ImageView page04TextView;
    private ImageView page04DrawingView;
    private ImageView page04BeautyView;
    private LinearLayout page04LayoutOverlay;
    AnimatorSet fingerMoveSet;
    private AnimatorSet page04AnimSet;

    // 애니메이션 처리용.
    private Handler uiHandler = new Handler();
    /**
     * Created once and handed to the page indicator in initViews, which reports page changes of
     * the main pager through it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeHandler(this);
    /**
     * Kept as a single instance because Handler.removeCallbacks matches by identity;
     * fadeOutPage05Pager can only remove a pending carousel step if the same object was posted.
     */
    private Runnable autoAdvanceRunnable = new AutoAdvanceRunnable(this);

    // 필터 애니메이션
    private AnimatorSet filterAnimSet;

    // 손가락 애니메이션
    private AnimatorSet fingerAnimSet;

    // 1. Activity lifecycle.

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout must be set before initScale and initViews, since initViews reads the
        // inflated layout params through findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coach_guide_activity);

        // Order matters: initViews multiplies sizes by scale and contentScale, which keep their
        // default of 1 unless this runs first.
        initScale();
        initViews();

        // Posting defers the reset until after onCreate returns and the view hierarchy has been
        // attached, so the runnable sees the scaled layout rather than the raw XML sizes.
        viewPager.post(new PageResetRunnable(this));
    }

    /**
     * Set on the background view in initViews, so a swipe that starts outside the shrunken pager
     * still reaches it.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // While the pager is disabled, the event is neither forwarded nor consumed, so it falls
        // through to whatever else handles the background.
        if (viewPager.isEnabled()) {
            viewPager.dispatchTouchEvent(event);
        }

        // Consume the event only while the view pager is enabled.
        return viewPager.isEnabled();
    }

    @Override
    public void onClick(final View view) {

        // Only the start button is handled; any other view id that reaches this listener is
        // ignored.
        switch(view.getId()) {

            // Start button.
            case R.id.coach_guide_start_button:
                // The flag is written before the next screen is opened; finish() then removes the
                // guide from the back stack, so pressing back from IndexActivity does not return
                // here.
                PreferenceUtil.setCoachGuideShown(true);
                startActivity(new Intent(this, IndexActivity.class));
                this.finish();
                break;

            default:
                break;
        }
    }

    // 2. Scale calculation and view scaling.

    private void initScale() {

        // Screen size and density come from DisplayUtils; screenHeight is kept in a field, while
        // the width is used only for the scale here and is read again in initViews.
        final int screenWidth = DisplayUtils.getScreenWidth(this);
        // Screen sizes are ints, but dividing by 720.0f and 1280.0f makes the division floating
        // point, so a 1080-wide screen gives 1.5 rather than 1.
        screenHeight = DisplayUtils.getScreenHeight(this);

        // Scale relative to a 720x1280 reference screen at 320 dpi.
        scale = Math.min(
                screenWidth / 720.0f,
                screenHeight / 1280.0f);

        // Converts from the reference density: on a 1080x1920 screen at 480 dpi, min(1.5, 1.5) =
        // 1.5, times 320/480 gives 1.0; on a 720x1280 screen at 320 dpi the result is also 1.0.
        scale *= 320.0f / DisplayUtils.getDensityDpi();

        // With scale 1.0 this gives 0.92, so a 600 px pager becomes 552 px wide and its content
        // leaves some margin on each side.
        contentScale = scale * 0.92f;
    }

    /**
     * Every view found here must already carry fixed pixel sizes and margins in the layout;
     * compound assignments like width *= contentScale cast back to int and truncate, so 600 * 0.92
     * gives 552, and a match_parent width of -1 would become 0.
     */
    private void initViews() {

        // The adapter receives the full scale, not contentScale, so the page fragments scale their
        // own content independently of the pager's outer size.
        pagerAdapter = new CoachGuidePagerAdapter(getSupportFragmentManager(), scale);
        viewPager = (CoachGuideViewPager) findViewById(R.id.coach_guide_viewpager);
        // The pager's width must be scaled before offsetX is computed further down, because
        // offsetX centers the page 3 overlays against this scaled width.
        viewPager.getLayoutParams().width *= contentScale;
        viewPager.getLayoutParams().height *= contentScale;
        // Retains up to PAGE_COUNT pages on each side, so page fragments already created are kept
        // while the guide moves between pages and getFragmentAt can still reach them.
        viewPager.setOffscreenPageLimit(CoachGuideConstants.PAGE_COUNT);
        // The listener is constructed with this activity so it can reach the fields and
        // start/cancel methods above.
        viewPager.setScrollListener(new ScrollStartHandler(this));
        viewPager.setAdapter(pagerAdapter);

        // The indicator is wired to the same pageChangeListener and to the main pager, so page
        // changes reported through it go to PageChangeHandler.
        pageIndicator = (CoachGuideIndicator) findViewById(R.id.coach_guide_indicator);
        pageIndicator.setPageListener(pageChangeListener);
        pageIndicator.setViewPager(viewPager);

        background = (CoachGuideBackground) findViewById(R.id.coach_guide_background);
        // Touches on the background are routed through onTouch to the pager.
        background.setOnTouchListener(this);

        // One params variable is reused for each view below; each block re-reads the params of the
        // current view before scaling its four margins.
        RelativeLayout.MarginLayoutParams params;
        textLayout = (RelativeLayout) findViewById(R.id.coach_guide_text_layout);
        params = (RelativeLayout.MarginLayoutParams) textLayout.getLayoutParams();
        // Margins are scaled by the full scale and truncated to int; a 40 px top margin at scale
        // 1.5 becomes 60 px.
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        textFadeLayout = (RelativeLayout) findViewById(R.id.coach_guide_text_fade_out_layout);
        params = (RelativeLayout.MarginLayoutParams) textFadeLayout.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        titleText = (TextView) findViewById(R.id.coach_guide_title_textview);
        params = (RelativeLayout.MarginLayoutParams) titleText.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        // getTextSize returns pixels, so the size is re-set with COMPLEX_UNIT_PX; passing the
        // scaled value as sp would multiply it by the density a second time.
        float textSize = titleText.getTextSize();
        // At scale 1.5, a 24 px title becomes 36 px.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
        titleText.setText(CoachGuideConstants.pageTitles[0]);

        titleFadeText = (TextView) findViewById(R.id.coach_guide_title_fade_out_textview);
        params = (RelativeLayout.MarginLayoutParams) titleFadeText.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        textSize = titleFadeText.getTextSize();
        titleFadeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
        titleText.setText(CoachGuideConstants.pageTitles[0]);

        messageText = (TextView) findViewById(R.id.coach_guide_message_textview);
        params = (RelativeLayout.MarginLayoutParams) messageText.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        textSize = messageText.getTextSize();
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
        messageText.setText(CoachGuideConstants.pageMessages[0]);

        messageFadeText = (TextView) findViewById(R.id.coach_guide_message_fade_out_textview);
        params = (RelativeLayout.MarginLayoutParams) messageFadeText.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        textSize = messageFadeText.getTextSize();
        messageFadeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
        messageText.setText(CoachGuideConstants.pageMessages[0]);

        // 시작 버튼 디자인 및 위치.
        Button startButton = (Button) findViewById(R.id.coach_guide_start_button);
        startButton.setOnClickListener(this);
        // The button's width, height and margins all use the full scale, so it grows with the text
        // rather than with the 92 percent content area.
        ViewGroup.LayoutParams viewGroupParams = startButton.getLayoutParams();
        viewGroupParams.width *= scale;
        viewGroupParams.height *= scale;
        // The cast assumes the button's parent supplies MarginLayoutParams; the same params object
        // is edited in place, so no setLayoutParams call follows.
        ViewGroup.MarginLayoutParams paramsPre = (ViewGroup.MarginLayoutParams) viewGroupParams;
        paramsPre.setMargins((int) (paramsPre.leftMargin * scale),
                (int) (paramsPre.topMargin * scale), (int) (paramsPre.rightMargin * scale),
                (int) (paramsPre.bottomMargin * scale));

        // 네비게이션 아이콘 위치.
        FrameLayout navIcon;
        // Five navigation icon containers, for pages 01 to 05, are scaled the same way, each with
        // size and margins multiplied by scale.
        navIcon = (FrameLayout) findViewById(R.id.coach_guide_page01_navigation_icon_layout);
        viewGroupParams = navIcon.getLayoutParams();
        viewGroupParams.width *= scale;
        viewGroupParams.height *= scale;
        paramsPre = (ViewGroup.MarginLayoutParams) viewGroupParams;
        paramsPre.setMargins((int) (paramsPre.leftMargin * scale),
                (int) (paramsPre.topMargin * scale), (int) (paramsPre.rightMargin * scale),
                (int) (paramsPre.bottomMargin * scale));

        navIcon = (FrameLayout) findViewById(R.id.coach_guide_page02_navigation_icon_layout);
        viewGroupParams = navIcon.getLayoutParams();
        viewGroupParams.width *= scale;
        viewGroupParams.height *= scale;
        paramsPre = (ViewGroup.MarginLayoutParams) viewGroupParams;
        paramsPre.setMargins((int) (paramsPre.leftMargin * scale),
                (int) (paramsPre.topMargin * scale), (int) (paramsPre.rightMargin * scale),
                (int) (paramsPre.bottomMargin * scale));

        navIcon = (FrameLayout) findViewById(R.id.coach_guide_page03_navigation_icon_layout);
        viewGroupParams = navIcon.getLayoutParams();
        viewGroupParams.width *= scale;
        viewGroupParams.height *= scale;
        paramsPre = (ViewGroup.MarginLayoutParams) viewGroupParams;
        paramsPre.setMargins((int) (paramsPre.leftMargin * scale),
                (int) (paramsPre.topMargin * scale), (int) (paramsPre.rightMargin * scale),
                (int) (paramsPre.bottomMargin * scale));

        navIcon = (FrameLayout) findViewById(R.id.coach_guide_page04_navigation_icon_layout);
        viewGroupParams = navIcon.getLayoutParams();
        viewGroupParams.width *= scale;
        viewGroupParams.height *= scale;
        paramsPre = (ViewGroup.MarginLayoutParams) viewGroupParams;
        paramsPre.setMargins((int) (paramsPre.leftMargin * scale),
                (int) (paramsPre.topMargin * scale), (int) (paramsPre.rightMargin * scale),
                (int) (paramsPre.bottomMargin * scale));

        navIcon = (FrameLayout) findViewById(R.id.coach_guide_page05_navigation_icon_layout);
        viewGroupParams = navIcon.getLayoutParams();
        viewGroupParams.width *= scale;
        viewGroupParams.height *= scale;
        paramsPre = (ViewGroup.MarginLayoutParams) viewGroupParams;
        paramsPre.setMargins((int) (paramsPre.leftMargin * scale),
                (int) (paramsPre.topMargin * scale), (int) (paramsPre.rightMargin * scale),
                (int) (paramsPre.bottomMargin * scale));

        // Six icon images are looked up without resizing; fadeOutPageIcon checks their visibility
        // in this order to find the one currently shown.
        page01Icon = (ImageView) findViewById(R.id.coach_guide_page01_navigation_icon_imageview);
        page02Icon = (ImageView) findViewById(R.id.coach_guide_page02_navigation_icon_imageview);
        page03Icon = (ImageView) findViewById(R.id.coach_guide_page03_navigation_icon_imageview);
        page04Icon = (ImageView) findViewById(R.id.coach_guide_page04_navigation_icon_imageview);
        page05Icon = (ImageView) findViewById(R.id.coach_guide_page05_navigation_icon_imageview);
        page06Icon = (ImageView) findViewById(R.id.coach_guide_page06_navigation_icon_imageview);

        // The camera frame is sized with contentScale, matching the main pager it frames.
        final ImageView cameraFrameView = (ImageView) findViewById(
                R.id.coach_guide_camera_frame_imageview);
        cameraFrameView.getLayoutParams().width *= contentScale;
        cameraFrameView.getLayoutParams().height *= contentScale;

        // Page 2 overlay.

        page02Overlay = (LinearLayout) findViewById(R.id.coach_guide_page02_layout_overlay);
        // Only the height of the page 2 overlay is scaled; its width is left as declared in the
        // layout.
        viewGroupParams = page02Overlay.getLayoutParams();
        viewGroupParams.height *= scale;

        paramsPre = (ViewGroup.MarginLayoutParams) viewGroupParams;
        paramsPre.setMargins((int) (paramsPre.leftMargin * scale),
                (int) (paramsPre.topMargin * scale), (int) (paramsPre.rightMargin * scale),
                (int) (paramsPre.bottomMargin * scale));

        // Each of the five filter icons gets size and margins scaled by scale;
        // startFilterAnimation later animates their alpha and scale properties, not their layout.
        filter01View = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter01);
        filter01View.getLayoutParams().width *= scale;
        filter01View.getLayoutParams().height *= scale;
        params = (RelativeLayout.MarginLayoutParams) filter01View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        filter02View = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter02);
        filter02View.getLayoutParams().width *= scale;
        filter02View.getLayoutParams().height *= scale;
        params = (RelativeLayout.MarginLayoutParams) filter02View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        filter03View = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter03);
        filter03View.getLayoutParams().width *= scale;
        filter03View.getLayoutParams().height *= scale;
        params = (RelativeLayout.MarginLayoutParams) filter03View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        filter04View = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter04);
        filter04View.getLayoutParams().width *= scale;
        filter04View.getLayoutParams().height *= scale;
        params = (RelativeLayout.MarginLayoutParams) filter04View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        filter05View = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter05);
        filter05View.getLayoutParams().width *= scale;
        filter05View.getLayoutParams().height *= scale;
        params = (RelativeLayout.MarginLayoutParams) filter05View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                (int) (params.rightMargin * scale), (int) (params.bottomMargin * scale));

        // Page 3 overlay.

        final int screenWidth = DisplayUtils.getScreenWidth(this);
        // Half of the space left beside the centered pager: with a 1080 px screen and a pager
        // scaled to 1000 px, offsetX is 40.
        final int offsetX = (int) ((screenWidth - viewPager.getLayoutParams().width) * 0.5f);
        page03LayoutOverlay =
                (RelativeLayout) findViewById(R.id.coach_guide_page03_layout_overlay);
        // This overlay spans the whole screen width, so its children add offsetX to their left
        // margin to line up with the centered pager.
        page03LayoutOverlay.getLayoutParams().width = screenWidth;
        // Only the height uses contentScale; the width was just set to the full screen width.
        page03LayoutOverlay.getLayoutParams().height *= contentScale;

        photo01View = (Page03PhotoView) findViewById(
                R.id.coach_guide_page03_overlay_imageview_photo01);
        photo01View.getLayoutParams().width *= contentScale;
        photo01View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) photo01View.getLayoutParams();
        // The margin is scaled first and offsetX added afterwards, so a 100 px margin at
        // contentScale 0.92 with offsetX 40 gives 92 + 40 = 132 px.
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        photo02View = (Page03PhotoView) findViewById(
                R.id.coach_guide_page03_overlay_imageview_photo02);
        photo02View.getLayoutParams().width *= contentScale;
        photo02View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) photo02View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        photo03View = (Page03PhotoView) findViewById(
                R.id.coach_guide_page03_overlay_imageview_photo03);
        photo03View.getLayoutParams().width *= contentScale;
        photo03View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) photo03View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        photo04View = (Page03PhotoView) findViewById(
                R.id.coach_guide_page03_overlay_imageview_photo04);
        photo04View.getLayoutParams().width *= contentScale;
        photo04View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) photo04View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        photo05View = (Page03PhotoView) findViewById(
                R.id.coach_guide_page03_overlay_imageview_photo05);
        photo05View.getLayoutParams().width *= contentScale;
        photo05View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) photo05View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        // Target overlay.

        page03TargetLayout =
                (RelativeLayout) findViewById(R.id.coach_guide_page03_layout_target_overlay);
        // The target overlay mirrors the photo overlay: full screen width, height scaled by
        // contentScale, and children shifted by offsetX.
        page03TargetLayout.getLayoutParams().width = screenWidth;
        page03TargetLayout.getLayoutParams().height *= contentScale;

        target01View = (ImageView)findViewById(
                R.id.coach_guide_page03_imageview_overlay_target01);
        target01View.getLayoutParams().width *= contentScale;
        target01View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) target01View.getLayoutParams();
        // Targets receive the same offsetX as the photos, so the offset cancels out when
        // startFingerAnimation subtracts a photo's margin from its target's.
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        target02View = (ImageView) findViewById(
                R.id.coach_guide_page03_imageview_overlay_target02);
        target02View.getLayoutParams().width *= contentScale;
        target02View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) target02View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        target03View = (ImageView) findViewById(
                R.id.coach_guide_page03_imageview_overlay_target03);
        target03View.getLayoutParams().width *= contentScale;
        target03View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) target03View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        target04View = (ImageView) findViewById(
                R.id.coach_guide_page03_imageview_overlay_target04);
        target04View.getLayoutParams().width *= contentScale;
        target04View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) target04View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        target05View = (ImageView) findViewById(
                R.id.coach_guide_page03_imageview_overlay_target05);
        target05View.getLayoutParams().width *= contentScale;
        target05View.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) target05View.getLayoutParams();
        params.setMargins((int) (params.leftMargin * contentScale + offsetX),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale),
                (int) (params.bottomMargin * contentScale));

        // Finger overlay.

        fingerView = (ImageView) findViewById(R.id.coach_guide_page03_imageview_overlay_finger);
        fingerView.getLayoutParams().width *= contentScale;
        fingerView.getLayoutParams().height *= contentScale;
        params = (RelativeLayout.MarginLayoutParams) fingerView.getLayoutParams();
        // For the finger, offsetX goes to the right margin rather than the left, so it is placed
        // relative to the overlay's right edge while the photos and targets use the left.
        params.setMargins((int) (params.leftMargin * contentScale),
                (int) (params.topMargin * contentScale),
                (int) (params.rightMargin * contentScale + offsetX),
                (int) (params.bottomMargin * contentScale));

        // The page 4 overlay's height uses the full scale; slideInPage04 uses this scaled height
        // as the start y for every item it slides in.
        page04LayoutOverlay = (LinearLayout) findViewById(R.id.coach_guide_page04_layout_overlay);
        viewGroupParams = page04LayoutOverlay.getLayoutParams();
        viewGroupParams.height *= scale;

        // The seven page 4 tool views and the sticker container are sized with the full scale;
        // their margins are left unchanged.
        page04FilterView = (ImageView)findViewById(
                R.id.coach_guide_page04_overlay_imageview_filter);
        page04FilterView.getLayoutParams().width *= scale;
        page04FilterView.getLayoutParams().height *= scale;

        page04CropView = (ImageView)findViewById(
                R.id.coach_guide_page04_overlay_imageview_crop);
        page04CropView.getLayoutParams().width *= scale;
        page04CropView.getLayoutParams().height *= scale;

        page04RotationView = (ImageView)findViewById(
                R.id.coach_guide_page04_overlay_imageview_rotation);
        page04RotationView.getLayoutParams().width *= scale;
        page04RotationView.getLayoutParams().height *= scale;

        page04StickerLayout = (FrameLayout)findViewById(
                R.id.coach_guide_page04_overlay_layout_sticker);
        page04StickerLayout.getLayoutParams().width *= scale;
        page04StickerLayout.getLayoutParams().height *= scale;

        page04StickerNorView = (ImageView)findViewById(
                R.id.coach_guide_page04_overlay_imageview_sticker_nor);
        page04StickerNorView.getLayoutParams().width *= scale;
        page04StickerNorView.getLayoutParams().height *= scale;

        page04StickerPreView = (ImageView)findViewById(
                R.id.coach_guide_page04_overlay_imageview_sticker_pre);
        page04StickerPreView.getLayoutParams().width *= scale;
        page04StickerPreView.getLayoutParams().height *= scale;

        page04TextView = (ImageView)findViewById(
                R.id.coach_guide_page04_overlay_imageview_text);
        page04TextView.getLayoutParams().width *= scale;
        page04TextView.getLayoutParams().height *= scale;

        page04DrawingView = (ImageView)findViewById(
                R.id.coach_guide_page04_overlay_imageview_drawing);
        page04DrawingView.getLayoutParams().width *= scale;
        page04DrawingView.getLayoutParams().height *= scale;

        page04BeautyView = (ImageView)findViewById(
                R.id.coach_guide_page04_overlay_imageview_beauty);
        page04BeautyView.getLayoutParams().width *= scale;
        page04BeautyView.getLayoutParams().height *= scale;

        // Page 5 overlay.

        page05Pager = (Page05ViewPager) findViewById(R.id.coach_guide_page05_overlay_viewpager);
        // Only the carousel's height is scaled.
        page05Pager.getLayoutParams().height *= contentScale;
        // Retains REPEAT_COUNT items on each side, so the carousel's item fragments stay reachable
        // through page05Adapter.getPage while it auto-scrolls.
        page05Pager.setOffscreenPageLimit(CoachGuideConstants.REPEAT_COUNT);
        page05Adapter = new Page05PagerAdapter(getSupportFragmentManager(), scale);
        // The carousel starts disabled; its items are advanced by the auto-advance runnables and
        // the page-change logic in this class.
        page05Pager.setEnabled(false);
        page05Pager.setAdapter(page05Adapter);
        page05Pager.setOnPageChangeListener(new PageChangeListener());
    }

    // 3. Animation sequence.

    // 3.1 Step 1 - switch page icon.

    private void fadeOutPageIcon(final int page) {

        // Both animations are loaded fresh on each call and shortened to TINY_DURATION.
        final Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeIn.setDuration(CoachGuideConstants.TINY_DURATION);
        fadeOut.setDuration(CoachGuideConstants.TINY_DURATION);
        // The fade-out carries the page number and the fade-in animation to
        // ViewSwitchAnimationListener, so the fade-in can follow once the fade-out reports its
        // end.
        fadeOut.setAnimationListener(new ViewSwitchAnimationListener(this, page, fadeIn));

        // Start the fade out on the visible icon.
        if (page01Icon.getVisibility() == View.VISIBLE) {
            page01Icon.startAnimation(fadeOut);
        } else if (page02Icon.getVisibility() == View.VISIBLE) {
            page02Icon.startAnimation(fadeOut);
        } else if (page03Icon.getVisibility() == View.VISIBLE) {
            page03Icon.startAnimation(fadeOut);
        } else if (page04Icon.getVisibility() == View.VISIBLE) {
            page04Icon.startAnimation(fadeOut);
        } else if (page05Icon.getVisibility() == View.VISIBLE) {
            page05Icon.startAnimation(fadeOut);
        } else {
            // If none of icons 01 to 05 is visible, icon 06 is faded out whether or not it is
            // itself visible.
            page06Icon.startAnimation(fadeOut);
        }
    }

    // 3.2 Step 2 - filter animation.

    private void fadeOutFilters() {

        // Giving only an end value makes each animator start from the view's current alpha, so a
        // filter that is partly faded in continues down from where it is.
        ObjectAnimator.ofFloat(filter01View, "alpha", 0f)
                .setDuration(CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(filter02View, "alpha", 0f)
                .setDuration(CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(filter03View, "alpha", 0f)
                .setDuration(CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(filter04View, "alpha", 0f)
                .setDuration(CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(filter05View, "alpha", 0f)
                .setDuration(CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
    }

    /**
     * Reveals the page 2 overlay and pops in five filter icons one after another; when the whole
     * set ends, AutoAdvanceListener schedules the move to the next page.
     */
    final void startFilterAnimation() {

        // Visibility is set before the animators are built; each filter's alpha starts at 0
        // because the animators use an explicit 0 to 1 range.
        page02Overlay.setVisibility(View.VISIBLE);

        // Each icon runs three animators with the same duration, delay and decelerating curve:
        // alpha from 0 to 1, and scaleX and scaleY from 0.4 to 1, so it grows from 40 percent to
        // full size as it appears.
        ObjectAnimator alpha01 = ObjectAnimator.ofFloat(filter01View, "alpha", 0f, 1f);
        alpha01.setDuration(CoachGuideConstants.FILTER01_DURATION);
        alpha01.setStartDelay(CoachGuideConstants.FILTER01_DELAY);
        alpha01.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleX01 = ObjectAnimator.ofFloat(filter01View, "scaleX", 0.4f, 1f);
        scaleX01.setDuration(CoachGuideConstants.FILTER01_DURATION);
        scaleX01.setStartDelay(CoachGuideConstants.FILTER01_DELAY);
        scaleX01.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleY01 = ObjectAnimator.ofFloat(filter01View, "scaleY", 0.4f, 1f);
        scaleY01.setDuration(CoachGuideConstants.FILTER01_DURATION);
        scaleY01.setStartDelay(CoachGuideConstants.FILTER01_DELAY);
        scaleY01.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator alpha02 = ObjectAnimator.ofFloat(filter02View, "alpha", 0f, 1f);
        alpha02.setDuration(CoachGuideConstants.FILTER02_DURATION);
        alpha02.setStartDelay(CoachGuideConstants.FILTER02_DELAY);
        alpha02.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleX02 = ObjectAnimator.ofFloat(filter02View, "scaleX", 0.4f, 1f);
        scaleX02.setDuration(CoachGuideConstants.FILTER02_DURATION);
        scaleX02.setStartDelay(CoachGuideConstants.FILTER02_DELAY);
        scaleX02.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleY02 = ObjectAnimator.ofFloat(filter02View, "scaleY", 0.4f, 1f);
        scaleY02.setDuration(CoachGuideConstants.FILTER02_DURATION);
        scaleY02.setStartDelay(CoachGuideConstants.FILTER02_DELAY);
        scaleY02.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator alpha03 = ObjectAnimator.ofFloat(filter03View, "alpha", 0f, 1f);
        alpha03.setDuration(CoachGuideConstants.FILTER03_DURATION);
        alpha03.setStartDelay(CoachGuideConstants.FILTER03_DELAY);
        alpha03.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleX03 = ObjectAnimator.ofFloat(filter03View, "scaleX", 0.4f, 1f);
        scaleX03.setDuration(CoachGuideConstants.FILTER03_DURATION);
        scaleX03.setStartDelay(CoachGuideConstants.FILTER03_DELAY);
        scaleX03.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleY03 = ObjectAnimator.ofFloat(filter03View, "scaleY", 0.4f, 1f);
        scaleY03.setDuration(CoachGuideConstants.FILTER03_DURATION);
        scaleY03.setStartDelay(CoachGuideConstants.FILTER03_DELAY);
        scaleY03.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator alpha04 = ObjectAnimator.ofFloat(filter04View, "alpha", 0f, 1f);
        alpha04.setDuration(CoachGuideConstants.FILTER04_DURATION);
        alpha04.setStartDelay(CoachGuideConstants.FILTER04_DELAY);
        alpha04.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleX04 = ObjectAnimator.ofFloat(filter04View, "scaleX", 0.4f, 1f);
        scaleX04.setDuration(CoachGuideConstants.FILTER04_DURATION);
        scaleX04.setStartDelay(CoachGuideConstants.FILTER04_DELAY);
        scaleX04.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleY04 = ObjectAnimator.ofFloat(filter04View, "scaleY", 0.4f, 1f);
        scaleY04.setDuration(CoachGuideConstants.FILTER04_DURATION);
        scaleY04.setStartDelay(CoachGuideConstants.FILTER04_DELAY);
        scaleY04.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator alpha05 = ObjectAnimator.ofFloat(filter05View, "alpha", 0f, 1f);
        alpha05.setDuration(CoachGuideConstants.FILTER05_DURATION);
        alpha05.setStartDelay(CoachGuideConstants.FILTER05_DELAY);
        alpha05.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleX05 = ObjectAnimator.ofFloat(filter05View, "scaleX", 0.4f, 1f);
        scaleX05.setDuration(CoachGuideConstants.FILTER05_DURATION);
        scaleX05.setStartDelay(CoachGuideConstants.FILTER05_DELAY);
        scaleX05.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleY05 = ObjectAnimator.ofFloat(filter05View, "scaleY", 0.4f, 1f);
        scaleY05.setDuration(CoachGuideConstants.FILTER05_DURATION);
        scaleY05.setStartDelay(CoachGuideConstants.FILTER05_DELAY);
        scaleY05.setInterpolator(new DecelerateInterpolator());

        // Play all filter animators together.

        filterAnimSet = new AnimatorSet();
        // Under playTogether all animators start together, but each keeps its own start delay, so
        // the FILTER01 to FILTER05 delays produce the staggered entrance.
        filterAnimSet.playTogether(
                alpha01, scaleX01, scaleY01,
                alpha02, scaleX02, scaleY02,
                alpha03, scaleX03, scaleY03,
                alpha04, scaleX04, scaleY04,
                alpha05, scaleX05, scaleY05);

        // The set reports its end only after the last child finishes, so the next page is
        // scheduled after the slowest filter has appeared.
        filterAnimSet.addListener(new AutoAdvanceListener());
        // The set's own delay is added before any child's delay begins.
        filterAnimSet.setStartDelay(CoachGuideConstants.FILTER_ANIM_DELAY);
        filterAnimSet.start();
    }

    /**
     * Stops the filter sequence early and fades the icons out; the field is cleared afterwards so
     * a second call skips the cancel.
     */
    final void cancelFilterAnimation() {

        // Listeners are removed before cancel because Animator.cancel also calls onAnimationEnd,
        // which would otherwise let AutoAdvanceListener schedule a page move after the user has
        // left this page.
        if (filterAnimSet != null) {
            filterAnimSet.removeAllListeners();
            filterAnimSet.cancel();
        }
        filterAnimSet = null;

        // Just fade out the filter icons.
        fadeOutFilters();
    }

    // 3.3 Step 3 - finger animation.

    private void resetPhotos() {

        // Each photo view is returned to its starting bounds through restoreBounds before a new
        // move is computed from its translation.
        photo01View.restoreBounds();
        photo02View.restoreBounds();
        photo03View.restoreBounds();
        photo04View.restoreBounds();
        photo05View.restoreBounds();

        // Select the first frame and make it visible.
        ((AnimationDrawable) fingerView.getBackground()).selectDrawable(0);
        // The finger's background must be an AnimationDrawable, or the cast just above throws;
        // selecting frame 0 resets it to its first frame before it is made visible.
        fingerView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the finger slide; the photo-move set is only built and stored in fingerMoveSet here,
     * and this method itself does not start it.
     */
    final void startFingerAnimation() {

        // Photos must be reset first, because the source rectangles below are read from each
        // photo's current translation.
        resetPhotos();

        // Slide the finger up from the bottom of the target overlay.
        ObjectAnimator slide = ObjectAnimator
                .ofFloat(fingerView, "y", page03TargetLayout.getBottom(),
                        page03TargetLayout.getBottom() - fingerView.getLayoutParams().height);

        // The slide is wrapped in a set so a duration and a listener can be set in one place and
        // cancelFingerAnimation can cancel it through the field.
        fingerAnimSet = new AnimatorSet();
        fingerAnimSet.playTogether(slide);
        // AnimatorSet.setDuration applies to its children, so the slide runs for
        // FINGER_ANIM_DURATION. With a target overlay bottom at 900 and a 200 px finger, y goes
        // from 900 to 700, leaving the finger fully visible above the bottom edge.
        fingerAnimSet.setDuration(CoachGuideConstants.FINGER_ANIM_DURATION);
        // FrameAnimationListener receives this activity, so it can reach fingerMoveSet and
        // fingerView through the package-visible fields.
        fingerAnimSet.addListener(new FrameAnimationListener(this));

        // Photo 01 animation.

        final Rect source01Rect = new Rect();
        // The source rectangle is expressed in translation space: its top-left is the current
        // translation, and its size comes from the layout params.
        source01Rect.left = (int) photo01View.getTranslationX();
        source01Rect.top = (int) photo01View.getTranslationY();
        source01Rect.right = source01Rect.left + photo01View.getLayoutParams().width;
        source01Rect.bottom = source01Rect.top + photo01View.getLayoutParams().height;

        // The target is the translation that would place the photo on its target's spot: target
        // margin minus photo margin. With margins 132 and 52, left is 80. Since both margins
        // include offsetX, the offset cancels.
        final Rect target01Rect = new Rect();
        target01Rect.left = ((RelativeLayout.MarginLayoutParams) target01View.getLayoutParams()).leftMargin
                - ((RelativeLayout.MarginLayoutParams) photo01View.getLayoutParams()).leftMargin;
        target01Rect.top = ((RelativeLayout.MarginLayoutParams) target01View.getLayoutParams()).topMargin
                - ((RelativeLayout.MarginLayoutParams) photo01View.getLayoutParams()).topMargin;
        target01Rect.right = target01Rect.left + target01View.getLayoutParams().width;
        target01Rect.bottom = target01Rect.top + target01View.getLayoutParams().height;

        // animateBounds receives both rectangles and returns an Animator, which is collected into
        // fingerMoveSet below.
        final Animator photo01Anim = photo01View.animateBounds(source01Rect, target01Rect);

        // Photo 02 animation.

        final Rect source02Rect = new Rect();
        source02Rect.left = (int) photo02View.getTranslationX();
        source02Rect.top = (int) photo02View.getTranslationY();
        source02Rect.right = source02Rect.left + photo02View.getLayoutParams().width;
        source02Rect.bottom = source02Rect.top + photo02View.getLayoutParams().height;

        final Rect target02Rect = new Rect();
        target02Rect.left = ((RelativeLayout.MarginLayoutParams) target02View.getLayoutParams()).leftMargin
                - ((RelativeLayout.MarginLayoutParams) photo02View.getLayoutParams()).leftMargin;
        target02Rect.top = ((RelativeLayout.MarginLayoutParams) target02View.getLayoutParams()).topMargin
                - ((RelativeLayout.MarginLayoutParams) photo02View.getLayoutParams()).topMargin;
        target02Rect.right = target02Rect.left + target02View.getLayoutParams().width;
        target02Rect.bottom = target02Rect.top + target02View.getLayoutParams().height;

        final Animator photo02Anim = photo02View.animateBounds(source02Rect, target02Rect);

        // Photo 03 animation.

        final Rect source03Rect = new Rect();
        source03Rect.left = (int) photo03View.getTranslationX();
        source03Rect.top = (int) photo03View.getTranslationY();
        source03Rect.right = source03Rect.left + photo03View.getLayoutParams().width;
        source03Rect.bottom = source03Rect.top + photo03View.getLayoutParams().height;

        final Rect target03Rect = new Rect();
        target03Rect.left = ((RelativeLayout.MarginLayoutParams) target03View.getLayoutParams()).leftMargin
                - ((RelativeLayout.MarginLayoutParams) photo03View.getLayoutParams()).leftMargin;
        target03Rect.top = ((RelativeLayout.MarginLayoutParams) target03View.getLayoutParams()).topMargin
                - ((RelativeLayout.MarginLayoutParams) photo03View.getLayoutParams()).topMargin;
        target03Rect.right = target03Rect.left + target03View.getLayoutParams().width;
        target03Rect.bottom = target03Rect.top + target03View.getLayoutParams().height;

        final Animator photo03Anim = photo03View.animateBounds(source03Rect, target03Rect);

        // Photo 04 animation.

        final Rect source04Rect = new Rect();
        source04Rect.left = (int) photo04View.getTranslationX();
        source04Rect.top = (int) photo04View.getTranslationY();
        source04Rect.right = source04Rect.left + photo04View.getLayoutParams().width;
        source04Rect.bottom = source04Rect.top + photo04View.getLayoutParams().height;

        final Rect target04Rect = new Rect();
        target04Rect.left = ((RelativeLayout.MarginLayoutParams) target04View.getLayoutParams()).leftMargin
                - ((RelativeLayout.MarginLayoutParams) photo04View.getLayoutParams()).leftMargin;
        target04Rect.top = ((RelativeLayout.MarginLayoutParams) target04View.getLayoutParams()).topMargin
                - ((RelativeLayout.MarginLayoutParams) photo04View.getLayoutParams()).topMargin;
        target04Rect.right = target04Rect.left + target04View.getLayoutParams().width;
        target04Rect.bottom = target04Rect.top + target04View.getLayoutParams().height;

        final Animator photo04Anim = photo04View.animateBounds(source04Rect, target04Rect);

        // Photo 05 animation.

        final Rect source05Rect = new Rect();
        source05Rect.left = (int) photo05View.getTranslationX();
        source05Rect.top = (int) photo05View.getTranslationY();
        source05Rect.right = source05Rect.left + photo05View.getLayoutParams().width;
        source05Rect.bottom = source05Rect.top + photo05View.getLayoutParams().height;

        final Rect target05Rect = new Rect();
        target05Rect.left = ((RelativeLayout.MarginLayoutParams) target05View.getLayoutParams()).leftMargin
                - ((RelativeLayout.MarginLayoutParams) photo05View.getLayoutParams()).leftMargin;
        target05Rect.top = ((RelativeLayout.MarginLayoutParams) target05View.getLayoutParams()).topMargin
                - ((RelativeLayout.MarginLayoutParams) photo05View.getLayoutParams()).topMargin;
        target05Rect.right = target05Rect.left + target05View.getLayoutParams().width;
        target05Rect.bottom = target05Rect.top + target05View.getLayoutParams().height;

        final Animator photo05Anim = photo05View.animateBounds(source05Rect, target05Rect);

        // Prepare the move set; the finger slide is started here.

        fingerMoveSet = new AnimatorSet();
        // The five photo moves run together, so they all travel to their targets at once.
        fingerMoveSet.playTogether(
                photo01Anim,
                photo02Anim,
                photo03Anim,
                photo04Anim,
                photo05Anim);

        // Setting the set's duration gives all five photo animators the same FINGER_MOVE_DURATION,
        // replacing whatever durations animateBounds gave them.
        fingerMoveSet.setDuration(CoachGuideConstants.FINGER_MOVE_DURATION);
        fingerMoveSet.setStartDelay(CoachGuideConstants.FINGER_MOVE_DELAY);
        // When the photo move ends, AutoAdvanceListener schedules the next page, and
        // FadeInAnimationListener, given this activity, is notified too.
        fingerMoveSet.addListener(new AutoAdvanceListener());
        fingerMoveSet.addListener(new FadeInAnimationListener(this));

        // Only the finger slide starts here.
        fingerAnimSet.start();
    }

    /**
     * Stops both finger sets, drops the finger below the target overlay and fades the photos out;
     * both fields end up null.
     */
    final void cancelFingerAnimation() {

        // As in cancelFilterAnimation, listeners are stripped first so the end callback that
        // cancel triggers cannot advance the page.
        if (fingerAnimSet != null) {
            fingerAnimSet.removeAllListeners();
            fingerAnimSet.cancel();
        }
        fingerAnimSet = null;

        // fingerMoveSet may be set even when it was never started; cancelling an animator that is
        // not running does no harm, and clearing the field stops a later call from reusing it.
        if (fingerMoveSet != null) {
            fingerMoveSet.removeAllListeners();
            fingerMoveSet.cancel();
        }
        // The finger animates back to the overlay's bottom edge, the same y where
        // startFingerAnimation begins its slide.
        fingerMoveSet = null;

        // Hide the finger.
        ObjectAnimator.ofFloat(fingerView, "y", page03TargetLayout.getBottom())
                .setDuration(CoachGuideConstants.FINGER_HIDE_DURATION).start();

        // Fade out the photos.
        ObjectAnimator.ofFloat(photo01View, "alpha", 0f)
                .setDuration(CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(photo02View, "alpha", 0f)
                .setDuration(CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(photo03View, "alpha", 0f)
                .setDuration(CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(photo04View, "alpha", 0f)
                .setDuration(CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(photo05View, "alpha", 0f)
                .setDuration(CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
    }

    /**
     * Each page 4 item fades from its current alpha to 0 over the same duration; slideInPage04
     * sets the alpha back to 1 before its next run.
     */
    private void fadeOutPage04() {
        ObjectAnimator.ofFloat(page04FilterView, "alpha", 0f)
                .setDuration(CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(page04CropView, "alpha", 0f)
                .setDuration(CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(page04RotationView, "alpha", 0f)
                .setDuration(CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(page04StickerLayout, "alpha", 0f)
                .setDuration(CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(page04TextView, "alpha", 0f)
                .setDuration(CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(page04DrawingView, "alpha", 0f)
                .setDuration(CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
        ObjectAnimator.ofFloat(page04BeautyView, "alpha", 0f)
                .setDuration(CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
    }

    /**
     * Runs the page 4 entrance: every tool first jumps below the overlay at full opacity, then
     * each slides up with its own delay, while the sticker icon blinks out and back in.
     */
    final void slideInPage04() {

        // Move all items below the overlay and make them opaque.

        ObjectAnimator.ofFloat(page04FilterView, "y", page04LayoutOverlay.getLayoutParams().height)
                .setDuration(0).start();
        // Zero-duration animators apply the start state at once through the same y and alpha
        // properties used later, undoing any fade or position left by fadeOutPage04 or an earlier
        // run.
        ObjectAnimator.ofFloat(page04CropView, "y", page04LayoutOverlay.getLayoutParams().height)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04RotationView, "y", page04LayoutOverlay.getLayoutParams().height)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04StickerLayout, "y", page04LayoutOverlay.getLayoutParams().height)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04TextView, "y", page04LayoutOverlay.getLayoutParams().height)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04DrawingView, "y", page04LayoutOverlay.getLayoutParams().height)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04BeautyView, "y", page04LayoutOverlay.getLayoutParams().height)
                .setDuration(0).start();

        // Alpha is reset to 1 because cancelPage04Animation leaves every item at alpha 0.
        ObjectAnimator.ofFloat(page04FilterView, "alpha", 1f)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04CropView, "alpha", 1f)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04RotationView, "alpha", 1f)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04StickerLayout, "alpha", 1f)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04TextView, "alpha", 1f)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04DrawingView, "alpha", 1f)
                .setDuration(0).start();
        ObjectAnimator.ofFloat(page04BeautyView, "alpha", 1f)
                .setDuration(0).start();

        // The overlay is shown only after its items have been moved out of sight below it.
        page04LayoutOverlay.setVisibility(View.VISIBLE);

        // Each slide runs from the overlay's scaled height to y 0; with a 200 px overlay, every
        // tool travels 200 px upward, on its own duration and delay.
        ObjectAnimator filterSlide = ObjectAnimator.ofFloat(page04FilterView, "y",
                page04LayoutOverlay.getLayoutParams().height, 0);
        filterSlide.setDuration(CoachGuideConstants.PAGE04_FILTER_DURATION);
        filterSlide.setStartDelay(CoachGuideConstants.PAGE04_FILTER_DELAY);

        ObjectAnimator cropSlide = ObjectAnimator.ofFloat(page04CropView, "y",
                page04LayoutOverlay.getLayoutParams().height, 0);
        cropSlide.setDuration(CoachGuideConstants.PAGE04_CROP_DURATION);
        cropSlide.setStartDelay(CoachGuideConstants.PAGE04_CROP_DELAY);

        ObjectAnimator rotationSlide = ObjectAnimator.ofFloat(page04RotationView, "y",
                page04LayoutOverlay.getLayoutParams().height, 0);
        rotationSlide.setDuration(CoachGuideConstants.PAGE04_ROTATION_DURATION);
        rotationSlide.setStartDelay(CoachGuideConstants.PAGE04_ROTATION_DELAY);

        ObjectAnimator stickerSlide = ObjectAnimator.ofFloat(page04StickerLayout, "y",
                page04LayoutOverlay.getLayoutParams().height, 0);
        stickerSlide.setDuration(CoachGuideConstants.PAGE04_STICKER_DURATION);
        stickerSlide.setStartDelay(CoachGuideConstants.PAGE04_STICKER_DELAY);

        ObjectAnimator textSlide = ObjectAnimator.ofFloat(page04TextView, "y",
                page04LayoutOverlay.getLayoutParams().height, 0);
        textSlide.setDuration(CoachGuideConstants.PAGE04_TEXT_DURATION);
        textSlide.setStartDelay(CoachGuideConstants.PAGE04_TEXT_DELAY);

        ObjectAnimator drawingSlide = ObjectAnimator.ofFloat(page04DrawingView, "y",
                page04LayoutOverlay.getLayoutParams().height, 0);
        drawingSlide.setDuration(CoachGuideConstants.PAGE04_DRAWING_DURATION);
        drawingSlide.setStartDelay(CoachGuideConstants.PAGE04_DRAWING_DELAY);

        ObjectAnimator beautySlide = ObjectAnimator.ofFloat(page04BeautyView, "y",
                page04LayoutOverlay.getLayoutParams().height, 0);
        beautySlide.setDuration(CoachGuideConstants.PAGE04_BEAUTY_DURATION);
        beautySlide.setStartDelay(CoachGuideConstants.PAGE04_BEAUTY_DELAY);

        // Fade out the sticker icon.
        ObjectAnimator stickerFadeOut = ObjectAnimator.ofFloat(page04StickerNorView, "alpha", 1f, 0f);
        // The fade-out and fade-in of the sticker icon use separate delays; the fade-in's delay
        // must be longer for the icon to disappear before it reappears.
        stickerFadeOut.setDuration(CoachGuideConstants.PAGE04_STICKER_OUT_DURATION);
        stickerFadeOut.setStartDelay(CoachGuideConstants.PAGE04_STICKER_OUT_DELAY);

        // Fade the sticker icon back in.
        ObjectAnimator stickerFadeIn = ObjectAnimator.ofFloat(page04StickerNorView, "alpha", 0f, 1f);
        stickerFadeIn.setDuration(CoachGuideConstants.PAGE04_STICKER_IN_DURATION);
        stickerFadeIn.setStartDelay(CoachGuideConstants.PAGE04_STICKER_IN_DELAY);
        // Only the sticker fade-in carries a listener, so SequenceStepListener is notified when
        // that fade-in ends, not when the whole set ends.
        stickerFadeIn.addListener(new SequenceStepListener(this));

        // The set itself has no listener, and cancelPage04Animation removes all listeners, which
        // includes the ones on the child animators.
        page04AnimSet = new AnimatorSet();
        page04AnimSet.playTogether(filterSlide, cropSlide, rotationSlide, stickerSlide, textSlide,
                drawingSlide, beautySlide, stickerFadeOut, stickerFadeIn);

        // PAGE04_ANIM_DELAY is added before every child's own start delay.
        page04AnimSet.setStartDelay(CoachGuideConstants.PAGE04_ANIM_DELAY);
        page04AnimSet.start();
    }

    /**
     * Same pattern as the other cancel methods: remove listeners, cancel, clear the field, then
     * fade the items out from wherever they are.
     */
    final void cancelPage04Animation() {

        if (page04AnimSet != null) {
            page04AnimSet.removeAllListeners();
            page04AnimSet.cancel();
        }
        page04AnimSet = null;

        fadeOutPage04();
    }

    /**
     * Stops the carousel: removes any pending auto-advance step, detaches and resets the first
     * three items, and fades the pager out.
     */
    final void fadeOutPage05Pager() {

        // Removes only posts of this exact runnable on uiHandler; posts that AutoAdvanceListener
        // makes on its own Handler are not affected.
        uiHandler.removeCallbacks(autoAdvanceRunnable);

        // getPage may return null for an item whose fragment has not been created, so each of
        // items 0, 1 and 2 is checked before its listener is cleared and it is reset.
        Page05PageFragment page = page05Adapter.getPage(0);
        if (page != null) {
            page.setPageListener(0, null);
            page.resetPage(0);
        }

        page = page05Adapter.getPage(1);
        if (page != null) {
            page.setPageListener(1, null);
            page.resetPage(1);
        }

        page = page05Adapter.getPage(2);
        if (page != null) {
            page.setPageListener(2, null);
            page.resetPage(2);
        }

        // Just fade out the pager.
        ObjectAnimator.ofFloat(page05Pager, "alpha", 0f)
                .setDuration(CoachGuideConstants.PAGE05_FADE_OUT_DURATION).start();
    }

    /**
     * Main page index 4 is the carousel page; if its fragment is not available, nothing happens
     * and no Page05Callback is registered.
     */
    final void runPage05Intro() {

        final CoachGuidePageFragment page = pagerAdapter.getFragmentAt(4);

        if (page != null) {

            // Jump to the first item without auto scrolling, then resume it.
            page05Pager.setAutoScroll(false);
            // Auto-scroll is disabled only while the carousel jumps back to item 0, and is
            // switched on again straight after.
            page05Pager.setCurrentItem(0);
            page05Pager.setAutoScroll(true);
            // The carousel sequence continues from Page05Callback.onBoxStart, which this fragment
            // triggers through the callback.
            page.setPage05Listener(new Page05Callback());
        }
    }

    // 4. Page text.

    final void showPageText(final int page) {

        // Page text and page icon change together; fadeOutPageIcon runs its own short animation
        // independently of the text fade below.
        fadeOutPageIcon(page);

        // Cross-fade: the old title and message are copied into the fade layer, which is made
        // opaque while the main layer is made transparent, so the screen shows no change at this
        // point.
        titleFadeText.setText(titleText.getText());
        messageFadeText.setText(messageText.getText());
        // Zero-duration animators set alpha through the same property the later animations use, so
        // the jump happens at once.
        final ObjectAnimator beginText = ObjectAnimator.ofFloat(textFadeLayout, "alpha", 1f);
        beginText.setDuration(0);
        beginText.start();

        final ObjectAnimator startEndText = ObjectAnimator.ofFloat(textLayout, "alpha", 0f);
        startEndText.setDuration(0);
        startEndText.start();

        // page indexes pageTitles and pageMessages directly, so it must be within their bounds.
        titleText.setText(CoachGuideConstants.pageTitles[page]);
        messageText.setText(CoachGuideConstants.pageMessages[page]);
        // The main layer fades in with the new text; PageStepEndListener is told the page once
        // this fade finishes.
        ObjectAnimator endText = ObjectAnimator.ofFloat(textLayout, "alpha", 0f, 1f);
        endText.addListener(new PageStepEndListener(this, page));

        // Both fades share FADE_IN_DURATION, so the old text fades out exactly as the new text
        // fades in, without a gap.
        ObjectAnimator startText = ObjectAnimator.ofFloat(textFadeLayout, "alpha", 1f, 0f);
        endText.setDuration(CoachGuideConstants.FADE_IN_DURATION);
        startText.setDuration(CoachGuideConstants.FADE_IN_DURATION);

        // The duration setters above run before either animator starts, so both use
        // FADE_IN_DURATION.
        startText.start();
        endText.start();

        // Pages 2 and 3 do not start a page fragment animation here.
        if (page != 2 && page != 3) {

            // A fragment that the adapter cannot return is skipped, and no page animation or
            // auto-advance is scheduled for that page.
            final CoachGuidePageFragment fragment = pagerAdapter.getFragmentAt(page);

            if (fragment != null) {
                // The fragment's animation carries a fresh AutoAdvanceListener, so the main pager
                // moves on once that animation ends.
                fragment.startPageAnimation(page, new AutoAdvanceListener());
                // scheduleShowPage receives the page number and a null listener.
                fragment.scheduleShowPage(page, null);
            }
        }
    }

    // 5. Listeners.

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Listens to the carousel pager; scroll progress and scroll state are not used.
         */
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        /**
         * index is the carousel item; reactions happen only while the main pager is on index 4, so
         * carousel changes that continue after the user leaves are ignored.
         */
        @Override
        public void onPageSelected(final int index) {

            // Item 0 is started by Page05Callback.onBoxStart; this switch covers items 1 and 2.
            if (viewPager.getCurrentItem() == 4) {

                switch (index) {

                    // On reaching item 1, the existing AutoScrollListener is called by hand to
                    // schedule the following step; the null argument is accepted because its
                    // onAnimationEnd does not read it.
                    case 1:
                        // autoScrollListener stays null until onBoxStart has run, in which case no
                        // step is scheduled.
                        if (autoScrollListener != null) {
                            autoScrollListener.onAnimationEnd(null);
                        }
                        break;

                    // Item 2 is the last handled: its animation carries an AutoAdvanceListener, so
                    // when it ends the main pager moves on instead of the carousel.
                    case 2:
                        final Page05PageFragment page = page05Adapter.getPage(2);
                        if (page != null) {
                            // The listener is registered before the animation starts so its end is
                            // reported to it.
                            page.setPageListener(2, new AutoAdvanceListener());
                            page.startPageAnimation(index, null);
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    }

    /**
     * Of the scene callbacks, only onBoxStart has an effect; the animation and title events are
     * ignored.
     */
    private class Page05Callback implements Page05TitleView.SceneCallback {

        @Override
        public void onAnimationStart(final Animator animator) {
        }

        @Override
        public void onAnimationEnd(final Animator animator) {
        }

        @Override
        public void onAnimationCancel(final Animator animator) {
        }

        @Override
        public void onAnimationRepeat(final Animator animator) {
        }

        @Override
        public void onTitleShown() {
        }

        @Override
        public void onTitleHidden() {
        }

        /**
         * Starts the carousel's first item when its box appears, but only if the main pager is
         * still on index 4.
         */
        @Override
        public void onBoxStart() {

            // This check keeps a callback that arrives late from restarting the carousel after the
            // user has moved to another page.
            if (viewPager.getCurrentItem() == 4) {

                final Page05PageFragment page = page05Adapter.getPage(0);
                if (page != null) {

                    // Show the pager.
                    ObjectAnimator.ofFloat(page05Pager, "alpha", 1f).setDuration(0).start();

                    // Stored in a field so PageChangeListener can call the same listener again on
                    // reaching item 1; a fresh instance replaces the previous one on each start.
                    autoScrollListener = new AutoScrollListener();
                    // The alpha set just above reverses fadeOutPage05Pager, so the carousel is
                    // visible again before its first item animates.
                    page.setPageListener(0, autoScrollListener);
                    page.startPageAnimation(0, null);
                }
            }
        }

        @Override
        public void onBoxEnd() {
        }
    }

    /**
     * Schedules the next carousel step when an item's animation ends, as long as the main pager is
     * still on index 4.
     */
    private class AutoScrollListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(final Animator animator) {
        }

        /**
         * The check runs when the animation ends, not when it was started, so leaving page index 4
         * in between stops the chain.
         */
        @Override
        public void onAnimationEnd(final Animator animator) {

            // If it's still on the page 5 guide and not at the end of the carousel,
            // schedule the next item.
            if (viewPager.getCurrentItem() == 4
                    && page05Pager.getCurrentItem() < CoachGuideConstants.REPEAT_COUNT) {
                // Posted on uiHandler with the shared runnable, so fadeOutPage05Pager can remove
                // it before it runs; after MEDIUM_DURATION the runnable advances the carousel.
                uiHandler.postDelayed(autoAdvanceRunnable, CoachGuideConstants.MEDIUM_DURATION);
            }
        }

        @Override
        public void onAnimationCancel(final Animator animator) {
        }

        @Override
        public void onAnimationRepeat(final Animator animator) {
        }
    }

    /**
     * Attached wherever the end of an animation should move the main pager on: the filter set, the
     * photo-move set, the fragment page animations and carousel item 2.
     */
    class AutoAdvanceListener implements Animator.AnimatorListener {

        /**
         * Exposes the enclosing activity as a field of this listener, which is passed on to
         * PageAdvanceRunnable.
         */
        final CoachGuideActivity activity = CoachGuideActivity.this;

        @Override
        public void onAnimationStart(final Animator animator) {
        }

        /**
         * Reads the current page when the animation ends, turns auto-scroll on, and schedules the
         * advance after LONG_DURATION.
         */
        @Override
        public void onAnimationEnd(final Animator animator) {

            // The index is read now, so the runnable receives the page that was showing when the
            // animation finished.
            final int index = viewPager.getCurrentItem();
            if (index < CoachGuideConstants.PAGE_COUNT) {
                // Auto-scroll is enabled on the main pager before the advance is scheduled.
                viewPager.setAutoScroll(true);
                // A new Handler binds to the looper of the calling thread; animator callbacks run
                // on the thread that started the animator, here the UI thread.
                // uiHandler.removeCallbacks cannot remove this post.
                new Handler().postDelayed(new PageAdvanceRunnable(this, index), CoachGuideConstants.LONG_DURATION);
            }
        }

        @Override
        public void onAnimationCancel(final Animator animator) {
        }

        @Override
        public void onAnimationRepeat(final Animator animator) {
        }
    }
}
