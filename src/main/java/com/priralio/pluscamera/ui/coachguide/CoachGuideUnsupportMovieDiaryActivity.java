/*
 * Runs a paged tutorial screen that scales a fixed-size layout to the device, cross-fades a title
 * and message for each page, and plays page-specific view animations over a pager. onCreate calls
 * computeScale before bindViews, because bindViews multiplies the sizes and margins from the XML
 * by the two scale factors in place. The pager start runnable is then posted rather than run
 * inside onCreate. showCoachPage drives each page change, and the show and stop pairs for the
 * filter row, the finger and photos, and the page04 items share the animator-set fields, which
 * hold either a running set or null. Each stop method removes listeners before cancelling, and the
 * filter and photo sets end by scheduling an auto-scroll step through AutoScrollAnimatorListener.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.CommonActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.page03.Page03PhotoView;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.PreferenceUtil;

/**
 * One instance serves as the start button's click listener and the background's touch listener, so
 * onClick and onTouch both run on this activity.
 */
public class CoachGuideUnsupportMovieDiaryActivity extends CommonActivity implements OnClickListener, OnTouchListener {
	/**
	 * Ratio applied to most sizes, margins and text sizes in bindViews; it stays 1.0 until
	 * computeScale runs.
	 */
	private float screenScale = 1.0f;
	/**
	 * Set to 92% of screenScale and used for the pager, the camera frame and the page03 overlay
	 * items, so those come out slightly smaller than the rest.
	 */
	private float contentScale = 1.0f;
	private int screenHeight;

	CoachGuideViewPager viewPager;
	private CoachGuideIndicator coachIndicator;
	CoachGuideBackground coachBackground;
	private TextView titleTextView, titleFadeOutTextView, messageTextView, messageFadeOutTextView;
	private RelativeLayout textLayout, textFadeOutLayout;

	CoachGuideNoMovieDiaryPagerAdapter pagerAdapter;

	/**
	 * Built during field initialisation with a reference to this activity, then handed to the
	 * indicator in bindViews rather than registered on the pager here.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new CoachGuidePageChangeListener(this);

	ImageView page01NavigationIcon, page02NavigationIcon, page03NavigationIcon, page04NavigationIcon,
			page05NavigationIcon;

	// Page02 Animation
	private LinearLayout page02OverlayLayout;
	private ImageView page02Filter01, page02Filter02, page02Filter03, page02Filter04, page02Filter05;
	/**
	 * Holds the page02 set while it may run; stopFilterAnimation sets it back to null, which is
	 * how a later stop call sees that nothing is stored.
	 */
	private AnimatorSet filterAnimatorSet;

	// Page03 Animation
	private ImageView page03Target01, page03Target02, page03Target03, page03Target04, page03Target05;
	RelativeLayout page03OverlayLayout;
	Page03PhotoView page03Photo01, page03Photo02, page03Photo03, page03Photo04, page03Photo05;
	ImageView fingerImageView;
	private RelativeLayout page03TargetOverlayLayout;

	/**
	 * Built together with photoAnimatorSet in startFingerAnimation and cleared together with it in
	 * stopFingerAnimation.
	 */
	private AnimatorSet fingerAnimatorSet;
	AnimatorSet photoAnimatorSet;

	// Page04 Animation
	private ImageView page04FilterImage, page04CropImage, page04RotationImage, page04StickerNormalImage,
			page04StickerPressedImage, page04TextImage, page04DrawingImage, page04BeautyImage;
	private LinearLayout page04OverlayLayout;
	private FrameLayout page04StickerLayout;
	/**
	 * Created by showPage04Items and cleared by stopPage04Animation, following the same
	 * stored-or-null pattern as the other sets.
	 */
	private AnimatorSet page04AnimatorSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coach_guide_activity_no_moviediary);
		// computeScale has to run before bindViews, which reads screenScale and contentScale; in
		// the other order every view would be scaled by the default 1.0.
		computeScale();
		bindViews();

		// Posting queues the start runnable on the pager's UI thread instead of running it inside
		// onCreate.
		viewPager.post(new CoachGuideStartRunnable(this));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the background are replayed into the pager only while the pager is enabled.
		if (viewPager.isEnabled()) {
			viewPager.dispatchTouchEvent(event);
		}
		// The return value tells the framework whether the background consumed the event, so a
		// disabled pager leaves the event unconsumed.
		return viewPager.isEnabled();
	}

	@Override
	public void onClick(View v) {
		// Only the start button has an action; any other id returns without effect.
		switch (v.getId()) {
		case R.id.coach_guide_start_button:
			// The flag is stored first, then the index activity starts and this one finishes, so
			// Back from the next screen does not return to the guide.
			PreferenceUtil.setCoachGuideShown(true);
			startActivity(new Intent(this, IndexActivity.class));
			finish();
			break;
		default:
			return;
		}
	}

	/**
	 * Fits a 720 × 1280 reference frame inside the screen using the tighter of the two axes, then
	 * multiplies by 320 over the value from getDensityDpi. For example, 1080 × 1776 at 480 gives
	 * min(1.5, 1.3875) = 1.3875, times 320 / 480, for a screenScale of 0.925 and a contentScale of
	 * about 0.851; 720 × 1280 at 320 gives exactly 1.0.
	 */
	private void computeScale() {
		int screenWidth = DisplayUtils.getScreenWidth(this);
		screenHeight = DisplayUtils.getScreenHeight(this);

		float density = DisplayUtils.getDensityDpi();
		// If a layout size is given in dp it resolves to N × density / 160 pixels, and the 320 /
		// density factor cancels the density, leaving 2N × min(w / 720, h / 1280) pixels on any
		// screen density.
		screenScale = Math.min(1.0f * screenWidth / 720, 1.0f * screenHeight / 1280) * (320.0f / density);
		contentScale = 0.92f * screenScale;
	}

	/**
	 * Looks up every view the animations use and rewrites its layout params in place; each value
	 * is multiplied, not assigned, so running this twice on the same layout would scale everything
	 * a second time. Compound assignment on the int width and height truncates toward zero, so 250
	 * × 0.925 = 231.25 becomes 231.
	 */
	private void bindViews() {
		// The adapter is given screenScale, the same factor applied to the activity's own views
		// below.
		pagerAdapter = new CoachGuideNoMovieDiaryPagerAdapter(getSupportFragmentManager(), screenScale);

		viewPager = (CoachGuideViewPager) findViewById(R.id.coach_guide_viewpager);
		// The pager is sized by contentScale; page03Offset further down reads this scaled width,
		// so these lines must stay ahead of it.
		viewPager.getLayoutParams().width *= contentScale;
		viewPager.getLayoutParams().height *= contentScale;
		// With LOOP_PAGE_COUNT pages kept on each side of the current one, the pager does not
		// destroy those fragments when they move off screen.
		viewPager.setOffscreenPageLimit(CoachGuideConstants.LOOP_PAGE_COUNT);
		viewPager.setScrollListener(new CoachGuidePageChangeCallback(this));
		viewPager.setAdapter(pagerAdapter);

		coachIndicator = (CoachGuideIndicator) findViewById(R.id.coach_guide_indicator);
		coachIndicator.setPageListener(pageChangeListener);
		// The page listener goes to the indicator, not to the pager, before the indicator is
		// attached to the pager.
		coachIndicator.setViewPager(viewPager);

		coachBackground = (CoachGuideBackground) findViewById(R.id.coach_guide_background);
		// Touches on the background reach onTouch, which forwards them to the pager.
		coachBackground.setOnTouchListener(this);

		textLayout = (RelativeLayout) findViewById(R.id.coach_guide_text_layout);
		// Both text layouts get the same margin scaling, which keeps their relative placement from
		// the XML for the cross-fade in showCoachPage.
		MarginLayoutParams textLayoutparams = (MarginLayoutParams) textLayout.getLayoutParams();
		textLayoutparams.setMargins((int) (textLayoutparams.leftMargin * screenScale),
				(int) (textLayoutparams.topMargin * screenScale),
				(int) (textLayoutparams.rightMargin * screenScale),
				(int) (textLayoutparams.bottomMargin * screenScale));

		textFadeOutLayout = (RelativeLayout) findViewById(R.id.coach_guide_text_fade_out_layout);
		MarginLayoutParams textFadeOutLayoutparams = (MarginLayoutParams) textFadeOutLayout.getLayoutParams();
		textFadeOutLayoutparams.setMargins((int) (textFadeOutLayoutparams.leftMargin * screenScale),
				(int) (textFadeOutLayoutparams.topMargin * screenScale),
				(int) (textFadeOutLayoutparams.rightMargin * screenScale),
				(int) (textFadeOutLayoutparams.bottomMargin * screenScale));

		titleTextView = (TextView) findViewById(R.id.coach_guide_title_textview);
		MarginLayoutParams titleTextviewparams = (MarginLayoutParams) titleTextView.getLayoutParams();
		titleTextviewparams.setMargins((int) (titleTextviewparams.leftMargin * screenScale),
				(int) (titleTextviewparams.topMargin * screenScale),
				(int) (titleTextviewparams.rightMargin * screenScale),
				(int) (titleTextviewparams.bottomMargin * screenScale));
		// getTextSize returns pixels, so the scaled value is set back with COMPLEX_UNIT_PX; the
		// one-argument setTextSize would read it as sp and apply the font scaling again. For
		// example, 40 px at screenScale 0.925 becomes 37 px.
		float titleTextSize = titleTextView.getTextSize();
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * screenScale);
		// The live views start with the page 0 strings, which showCoachPage later copies into the
		// fade-out views.
		titleTextView.setText(CoachGuideConstants.pageTitlesWithoutPage05[0]);

		titleFadeOutTextView = (TextView) findViewById(R.id.coach_guide_title_fade_out_textview);
		MarginLayoutParams titleFadeOutTextviewparams = (MarginLayoutParams) titleFadeOutTextView
				.getLayoutParams();
		titleFadeOutTextviewparams.setMargins((int) (titleFadeOutTextviewparams.leftMargin * screenScale),
				(int) (titleFadeOutTextviewparams.topMargin * screenScale),
				(int) (titleFadeOutTextviewparams.rightMargin * screenScale),
				(int) (titleFadeOutTextviewparams.bottomMargin * screenScale));
		float titleFadeOutTextSize = titleFadeOutTextView.getTextSize();
		titleFadeOutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFadeOutTextSize * screenScale);
		titleTextView.setText(CoachGuideConstants.pageTitlesWithoutPage05[0]);

		messageTextView = (TextView) findViewById(R.id.coach_guide_message_textview);
		MarginLayoutParams messageTextViewparams = (MarginLayoutParams) messageTextView.getLayoutParams();
		messageTextViewparams.setMargins((int) (messageTextViewparams.leftMargin * screenScale),
				(int) (messageTextViewparams.topMargin * screenScale),
				(int) (messageTextViewparams.rightMargin * screenScale),
				(int) (messageTextViewparams.bottomMargin * screenScale));
		float messageTextSize = messageTextView.getTextSize();
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize * screenScale);
		messageTextView.setText(CoachGuideConstants.pageMessagesWithoutPage05[0]);

		messageFadeOutTextView = (TextView) findViewById(R.id.coach_guide_message_fade_out_textview);
		MarginLayoutParams messageFadeOutTextViewparams = (MarginLayoutParams) messageFadeOutTextView
				.getLayoutParams();
		messageFadeOutTextViewparams.setMargins((int) (messageFadeOutTextViewparams.leftMargin * screenScale),
				(int) (messageFadeOutTextViewparams.topMargin * screenScale),
				(int) (messageFadeOutTextViewparams.rightMargin * screenScale),
				(int) (messageFadeOutTextViewparams.bottomMargin * screenScale));
		float messageFadeOutTextSize = messageFadeOutTextView.getTextSize();
		messageFadeOutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageFadeOutTextSize * screenScale);
		messageTextView.setText(CoachGuideConstants.pageMessagesWithoutPage05[0]);

		// The start button gets the same size and margin scaling as the icon frames below, and its
		// clicks go to onClick.
		Button startButton = (Button) findViewById(R.id.coach_guide_start_button);
		startButton.setOnClickListener(this);
		LayoutParams startButtonParams = startButton.getLayoutParams();
		// Width and height are multiplied in place, so these views need fixed sizes in the XML:
		// match_parent and wrap_content are negative constants and would change, e.g. -2 × 0.925
		// truncates to -1.
		startButtonParams.width *= screenScale;
		startButtonParams.height *= screenScale;
		// The cast requires the parent to supply MarginLayoutParams, or it throws
		// ClassCastException; the same holds for every MarginLayoutParams cast in this method.
		MarginLayoutParams startButtonMarginParams = (MarginLayoutParams) startButtonParams;
		startButtonMarginParams.setMargins((int) (startButtonMarginParams.leftMargin * screenScale),
				(int) (startButtonMarginParams.topMargin * screenScale),
				(int) (startButtonMarginParams.rightMargin * screenScale),
				(int) (startButtonMarginParams.bottomMargin * screenScale));

		// Each of the five icon frames is scaled in size and margins; the icons inside are only
		// looked up, and fadeOutNavigationIcon later picks one by its visibility.
		FrameLayout frameIconLayout1 = (FrameLayout) findViewById(R.id.coach_guide_page01_navigation_icon_layout);
		LayoutParams params1 = frameIconLayout1.getLayoutParams();
		params1.width *= screenScale;
		params1.height *= screenScale;
		MarginLayoutParams marginParams1 = (MarginLayoutParams) params1;
		marginParams1.setMargins((int) (marginParams1.leftMargin * screenScale),
				(int) (marginParams1.topMargin * screenScale),
				(int) (marginParams1.rightMargin * screenScale),
				(int) (marginParams1.bottomMargin * screenScale));
		FrameLayout frameIconLayout2 = (FrameLayout) findViewById(R.id.coach_guide_page02_navigation_icon_layout);
		LayoutParams params2 = frameIconLayout2.getLayoutParams();
		params2.width *= screenScale;
		params2.height *= screenScale;
		MarginLayoutParams marginParams2 = (MarginLayoutParams) params2;
		marginParams2.setMargins((int) (marginParams2.leftMargin * screenScale),
				(int) (marginParams2.topMargin * screenScale),
				(int) (marginParams2.rightMargin * screenScale),
				(int) (marginParams2.bottomMargin * screenScale));
		FrameLayout frameIconLayout3 = (FrameLayout) findViewById(R.id.coach_guide_page03_navigation_icon_layout);
		LayoutParams params3 = frameIconLayout3.getLayoutParams();
		params3.width *= screenScale;
		params3.height *= screenScale;
		MarginLayoutParams marginParams3 = (MarginLayoutParams) params3;
		marginParams3.setMargins((int) (marginParams3.leftMargin * screenScale),
				(int) (marginParams3.topMargin * screenScale),
				(int) (marginParams3.rightMargin * screenScale),
				(int) (marginParams3.bottomMargin * screenScale));
		FrameLayout frameIconLayout4 = (FrameLayout) findViewById(R.id.coach_guide_page04_navigation_icon_layout);
		LayoutParams params4 = frameIconLayout4.getLayoutParams();
		params4.width *= screenScale;
		params4.height *= screenScale;
		MarginLayoutParams marginParams4 = (MarginLayoutParams) params4;
		marginParams4.setMargins((int) (marginParams4.leftMargin * screenScale),
				(int) (marginParams4.topMargin * screenScale),
				(int) (marginParams4.rightMargin * screenScale),
				(int) (marginParams4.bottomMargin * screenScale));
		FrameLayout frameIconLayout5 = (FrameLayout) findViewById(R.id.coach_guide_page05_navigation_icon_layout);
		LayoutParams params5 = frameIconLayout5.getLayoutParams();
		params5.width *= screenScale;
		params5.height *= screenScale;
		MarginLayoutParams marginParams5 = (MarginLayoutParams) params5;
		marginParams5.setMargins((int) (marginParams5.leftMargin * screenScale),
				(int) (marginParams5.topMargin * screenScale),
				(int) (marginParams5.rightMargin * screenScale),
				(int) (marginParams5.bottomMargin * screenScale));

		page01NavigationIcon = (ImageView) findViewById(R.id.coach_guide_page01_navigation_icon_imageview);
		page02NavigationIcon = (ImageView) findViewById(R.id.coach_guide_page02_navigation_icon_imageview);
		page03NavigationIcon = (ImageView) findViewById(R.id.coach_guide_page03_navigation_icon_imageview);
		page04NavigationIcon = (ImageView) findViewById(R.id.coach_guide_page04_navigation_icon_imageview);
		page05NavigationIcon = (ImageView) findViewById(R.id.coach_guide_page05_navigation_icon_imageview);

		ImageView frameImageView = (ImageView) findViewById(R.id.coach_guide_camera_frame_imageview);
		// The camera frame uses contentScale, the same factor as the pager.
		frameImageView.getLayoutParams().width *= contentScale;
		frameImageView.getLayoutParams().height *= contentScale;

		// Page02 Animation
		page02OverlayLayout = (LinearLayout) findViewById(R.id.coach_guide_page02_layout_overlay);
		// Only the overlay's height and margins are scaled; its width stays as given in the XML.
		LayoutParams page02OverlayLayoutParams = page02OverlayLayout.getLayoutParams();
		page02OverlayLayoutParams.height *= screenScale;
		MarginLayoutParams page02OverlayLayoutMargin = (MarginLayoutParams) page02OverlayLayoutParams;
		page02OverlayLayoutMargin
				.setMargins((int) (page02OverlayLayoutMargin.leftMargin * screenScale),
						(int) (page02OverlayLayoutMargin.topMargin * screenScale),
						(int) (page02OverlayLayoutMargin.rightMargin * screenScale),
						(int) (page02OverlayLayoutMargin.bottomMargin * screenScale));

		// Each filter image is scaled in size and margins; showFilterImages then animates alpha
		// and scale, which leave these layout values untouched.
		page02Filter01 = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter01);
		page02Filter01.getLayoutParams().width *= screenScale;
		page02Filter01.getLayoutParams().height *= screenScale;
		MarginLayoutParams page02Filter01Margin = (MarginLayoutParams) page02Filter01.getLayoutParams();
		page02Filter01Margin.setMargins((int) (page02Filter01Margin.leftMargin * screenScale),
				(int) (page02Filter01Margin.topMargin * screenScale),
				(int) (page02Filter01Margin.rightMargin * screenScale),
				(int) (page02Filter01Margin.bottomMargin * screenScale));
		page02Filter02 = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter02);
		page02Filter02.getLayoutParams().width *= screenScale;
		page02Filter02.getLayoutParams().height *= screenScale;
		MarginLayoutParams page02Filter02Margin = (MarginLayoutParams) page02Filter02.getLayoutParams();
		page02Filter02Margin.setMargins((int) (page02Filter02Margin.leftMargin * screenScale),
				(int) (page02Filter02Margin.topMargin * screenScale),
				(int) (page02Filter02Margin.rightMargin * screenScale),
				(int) (page02Filter02Margin.bottomMargin * screenScale));
		page02Filter03 = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter03);
		page02Filter03.getLayoutParams().width *= screenScale;
		page02Filter03.getLayoutParams().height *= screenScale;
		MarginLayoutParams page02Filter03Margin = (MarginLayoutParams) page02Filter03.getLayoutParams();
		page02Filter03Margin.setMargins((int) (page02Filter03Margin.leftMargin * screenScale),
				(int) (page02Filter03Margin.topMargin * screenScale),
				(int) (page02Filter03Margin.rightMargin * screenScale),
				(int) (page02Filter03Margin.bottomMargin * screenScale));
		page02Filter04 = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter04);
		page02Filter04.getLayoutParams().width *= screenScale;
		page02Filter04.getLayoutParams().height *= screenScale;
		MarginLayoutParams page02Filter04Margin = (MarginLayoutParams) page02Filter04.getLayoutParams();
		page02Filter04Margin.setMargins((int) (page02Filter04Margin.leftMargin * screenScale),
				(int) (page02Filter04Margin.topMargin * screenScale),
				(int) (page02Filter04Margin.rightMargin * screenScale),
				(int) (page02Filter04Margin.bottomMargin * screenScale));
		page02Filter05 = (ImageView) findViewById(R.id.coach_guide_page02_overlay_imageview_filter05);
		page02Filter05.getLayoutParams().width *= screenScale;
		page02Filter05.getLayoutParams().height *= screenScale;
		MarginLayoutParams page02Filter05Margin = (MarginLayoutParams) page02Filter05.getLayoutParams();
		page02Filter05Margin.setMargins((int) (page02Filter05Margin.leftMargin * screenScale),
				(int) (page02Filter05Margin.topMargin * screenScale),
				(int) (page02Filter05Margin.rightMargin * screenScale),
				(int) (page02Filter05Margin.bottomMargin * screenScale));

		int screenWidth = DisplayUtils.getScreenWidth(this);
		// Half the horizontal space left beside the scaled pager, e.g. (1080 − 900) × 0.5 = 90. It
		// is added to the left margins of the page03 photos and targets so they line up with the
		// pager inside the full-width overlays.
		int page03Offset = (int) ((screenWidth - viewPager.getLayoutParams().width) * 0.5f);

		// Page03 Animation
		page03OverlayLayout = (RelativeLayout) findViewById(R.id.coach_guide_page03_layout_overlay);
		// The overlay spans the full screen width instead of the pager's width, which is why its
		// children need page03Offset; only its height follows contentScale.
		page03OverlayLayout.getLayoutParams().width = screenWidth;
		page03OverlayLayout.getLayoutParams().height *= contentScale;
		page03Photo01 = (Page03PhotoView) findViewById(R.id.coach_guide_page03_overlay_imageview_photo01);
		page03Photo01.getLayoutParams().width *= contentScale;
		page03Photo01.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Photo01Margin = (MarginLayoutParams) page03Photo01.getLayoutParams();
		// The left margin is scaled first and then offset, e.g. 100 × 0.9 + 90 = 180; the other
		// three margins are only scaled.
		page03Photo01Margin.setMargins(
				(int) (page03Photo01Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Photo01Margin.topMargin * contentScale),
				(int) (page03Photo01Margin.rightMargin * contentScale),
				(int) (page03Photo01Margin.bottomMargin * contentScale));

		page03Photo02 = (Page03PhotoView) findViewById(R.id.coach_guide_page03_overlay_imageview_photo02);
		page03Photo02.getLayoutParams().width *= contentScale;
		page03Photo02.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Photo02Margin = (MarginLayoutParams) page03Photo02.getLayoutParams();
		page03Photo02Margin.setMargins(
				(int) (page03Photo02Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Photo02Margin.topMargin * contentScale),
				(int) (page03Photo02Margin.rightMargin * contentScale),
				(int) (page03Photo02Margin.bottomMargin * contentScale));

		page03Photo03 = (Page03PhotoView) findViewById(R.id.coach_guide_page03_overlay_imageview_photo03);
		page03Photo03.getLayoutParams().width *= contentScale;
		page03Photo03.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Photo03Margin = (MarginLayoutParams) page03Photo03.getLayoutParams();
		page03Photo03Margin.setMargins(
				(int) (page03Photo03Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Photo03Margin.topMargin * contentScale),
				(int) (page03Photo03Margin.rightMargin * contentScale),
				(int) (page03Photo03Margin.bottomMargin * contentScale));

		page03Photo04 = (Page03PhotoView) findViewById(R.id.coach_guide_page03_overlay_imageview_photo04);
		page03Photo04.getLayoutParams().width *= contentScale;
		page03Photo04.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Photo04Margin = (MarginLayoutParams) page03Photo04.getLayoutParams();
		page03Photo04Margin.setMargins(
				(int) (page03Photo04Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Photo04Margin.topMargin * contentScale),
				(int) (page03Photo04Margin.rightMargin * contentScale),
				(int) (page03Photo04Margin.bottomMargin * contentScale));

		page03Photo05 = (Page03PhotoView) findViewById(R.id.coach_guide_page03_overlay_imageview_photo05);
		page03Photo05.getLayoutParams().width *= contentScale;
		page03Photo05.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Photo05Margin = (MarginLayoutParams) page03Photo05.getLayoutParams();
		page03Photo05Margin.setMargins(
				(int) (page03Photo05Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Photo05Margin.topMargin * contentScale),
				(int) (page03Photo05Margin.rightMargin * contentScale),
				(int) (page03Photo05Margin.bottomMargin * contentScale));

		// The target overlay is sized like the photo overlay, and startFingerAnimation reads its
		// bottom edge to place the finger.
		page03TargetOverlayLayout = (RelativeLayout) findViewById(R.id.coach_guide_page03_layout_target_overlay);
		page03TargetOverlayLayout.getLayoutParams().width = screenWidth;
		page03TargetOverlayLayout.getLayoutParams().height *= contentScale;

		// Targets get the same scaling and offset as the photos, so when startFingerAnimation
		// subtracts a photo's left margin from a target's, page03Offset cancels out.
		page03Target01 = (ImageView) findViewById(R.id.coach_guide_page03_imageview_overlay_target01);
		page03Target01.getLayoutParams().width *= contentScale;
		page03Target01.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Target01Margin = (MarginLayoutParams) page03Target01.getLayoutParams();
		page03Target01Margin.setMargins(
				(int) (page03Target01Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Target01Margin.topMargin * contentScale),
				(int) (page03Target01Margin.rightMargin * contentScale),
				(int) (page03Target01Margin.bottomMargin * contentScale));

		page03Target02 = (ImageView) findViewById(R.id.coach_guide_page03_imageview_overlay_target02);
		page03Target02.getLayoutParams().width *= contentScale;
		page03Target02.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Target02Margin = (MarginLayoutParams) page03Target02.getLayoutParams();
		page03Target02Margin.setMargins(
				(int) (page03Target02Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Target02Margin.topMargin * contentScale),
				(int) (page03Target02Margin.rightMargin * contentScale),
				(int) (page03Target02Margin.bottomMargin * contentScale));

		page03Target03 = (ImageView) findViewById(R.id.coach_guide_page03_imageview_overlay_target03);
		page03Target03.getLayoutParams().width *= contentScale;
		page03Target03.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Target03Margin = (MarginLayoutParams) page03Target03.getLayoutParams();
		page03Target03Margin.setMargins(
				(int) (page03Target03Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Target03Margin.topMargin * contentScale),
				(int) (page03Target03Margin.rightMargin * contentScale),
				(int) (page03Target03Margin.bottomMargin * contentScale));

		page03Target04 = (ImageView) findViewById(R.id.coach_guide_page03_imageview_overlay_target04);
		page03Target04.getLayoutParams().width *= contentScale;
		page03Target04.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Target04Margin = (MarginLayoutParams) page03Target04.getLayoutParams();
		page03Target04Margin.setMargins(
				(int) (page03Target04Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Target04Margin.topMargin * contentScale),
				(int) (page03Target04Margin.rightMargin * contentScale),
				(int) (page03Target04Margin.bottomMargin * contentScale));

		page03Target05 = (ImageView) findViewById(R.id.coach_guide_page03_imageview_overlay_target05);
		page03Target05.getLayoutParams().width *= contentScale;
		page03Target05.getLayoutParams().height *= contentScale;
		MarginLayoutParams page03Target05Margin = (MarginLayoutParams) page03Target05.getLayoutParams();
		page03Target05Margin.setMargins(
				(int) (page03Target05Margin.leftMargin * contentScale + page03Offset),
				(int) (page03Target05Margin.topMargin * contentScale),
				(int) (page03Target05Margin.rightMargin * contentScale),
				(int) (page03Target05Margin.bottomMargin * contentScale));

		// The finger's background must be an AnimationDrawable, because resetPhotoViews casts it
		// and rewinds it.
		fingerImageView = (ImageView) findViewById(R.id.coach_guide_page03_imageview_overlay_finger);
		fingerImageView.getLayoutParams().width *= contentScale;
		fingerImageView.getLayoutParams().height *= contentScale;
		MarginLayoutParams fingerImageViewMargin = (MarginLayoutParams) fingerImageView.getLayoutParams();
		// Unlike the photos and targets, the finger is placed by its right margin: page03Offset
		// plus the scaled XML margin. For example, an offset of 80 and an XML right margin of 30
		// at contentScale 0.9 give 80 + 27 = 107.
		fingerImageViewMargin.setMargins((int) (fingerImageViewMargin.leftMargin * contentScale),
				(int) (fingerImageViewMargin.topMargin * contentScale),
				(int) (fingerImageViewMargin.rightMargin * contentScale + page03Offset),
				(int) (fingerImageViewMargin.bottomMargin * contentScale));

		// Page04 Animation
		page04OverlayLayout = (LinearLayout) findViewById(R.id.coach_guide_page04_layout_overlay);
		// Page04 items have only their sizes scaled and keep their XML margins, unlike the page02
		// and page03 items. The overlay's scaled height is also the y value the items start from
		// in showPage04Items.
		LayoutParams page04OverlayLayoutParams = page04OverlayLayout.getLayoutParams();
		page04OverlayLayoutParams.height *= screenScale;
		page04FilterImage = (ImageView) findViewById(R.id.coach_guide_page04_overlay_imageview_filter);
		page04FilterImage.getLayoutParams().width *= screenScale;
		page04FilterImage.getLayoutParams().height *= screenScale;
		page04CropImage = (ImageView) findViewById(R.id.coach_guide_page04_overlay_imageview_crop);
		page04CropImage.getLayoutParams().width *= screenScale;
		page04CropImage.getLayoutParams().height *= screenScale;
		page04RotationImage = (ImageView) findViewById(R.id.coach_guide_page04_overlay_imageview_rotation);
		page04RotationImage.getLayoutParams().width *= screenScale;
		page04RotationImage.getLayoutParams().height *= screenScale;
		// The sticker frame holds both sticker images, so fading the frame in hidePage04Items also
		// dims both images.
		page04StickerLayout = (FrameLayout) findViewById(R.id.coach_guide_page04_overlay_layout_sticker);
		page04StickerLayout.getLayoutParams().width *= screenScale;
		page04StickerLayout.getLayoutParams().height *= screenScale;
		page04StickerNormalImage = (ImageView) findViewById(R.id.coach_guide_page04_overlay_imageview_sticker_nor);
		page04StickerNormalImage.getLayoutParams().width *= screenScale;
		page04StickerNormalImage.getLayoutParams().height *= screenScale;
		page04StickerPressedImage = (ImageView) findViewById(R.id.coach_guide_page04_overlay_imageview_sticker_pre);
		page04StickerPressedImage.getLayoutParams().width *= screenScale;
		page04StickerPressedImage.getLayoutParams().height *= screenScale;
		page04TextImage = (ImageView) findViewById(R.id.coach_guide_page04_overlay_imageview_text);
		page04TextImage.getLayoutParams().width *= screenScale;
		page04TextImage.getLayoutParams().height *= screenScale;
		page04DrawingImage = (ImageView) findViewById(R.id.coach_guide_page04_overlay_imageview_drawing);
		page04DrawingImage.getLayoutParams().width *= screenScale;
		page04DrawingImage.getLayoutParams().height *= screenScale;
		page04BeautyImage = (ImageView) findViewById(R.id.coach_guide_page04_overlay_imageview_beauty);
		page04BeautyImage.getLayoutParams().width *= screenScale;
		page04BeautyImage.getLayoutParams().height *= screenScale;
	}

	/**
	 * Fades out the first visible icon, checked from page01 to page05, and passes the target
	 * position and the fade-in animation to the listener on that fade-out. If none of the first
	 * four icons is visible, page05's icon is animated whether or not it is visible. Both
	 * animations use TINY_DURATION.
	 */
	private void fadeOutNavigationIcon(int position) {
		Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeIn.setDuration(CoachGuideConstants.TINY_DURATION);
		fadeOut.setDuration(CoachGuideConstants.TINY_DURATION);

		// A new listener is made on each call, holding this call's position and fadeIn, so a fade
		// that is still running keeps its own values.
		AnimationListener animationListener = new CoachGuideImageAnimationListener(this, position, fadeIn);
		fadeOut.setAnimationListener(animationListener);

		if (page01NavigationIcon.getVisibility() == View.VISIBLE) {
			page01NavigationIcon.startAnimation(fadeOut);
		} else if (page02NavigationIcon.getVisibility() == View.VISIBLE) {
			page02NavigationIcon.startAnimation(fadeOut);
		} else if (page03NavigationIcon.getVisibility() == View.VISIBLE) {
			page03NavigationIcon.startAnimation(fadeOut);
		} else if (page04NavigationIcon.getVisibility() == View.VISIBLE) {
			page04NavigationIcon.startAnimation(fadeOut);
		} else {
			page05NavigationIcon.startAnimation(fadeOut);
		}
	}

	/**
	 * With a single target value, each animator starts from the view's current alpha, so a
	 * half-faded filter continues from where it is instead of jumping to 1 first. All five fades
	 * start at once with the same duration.
	 */
	private void hideFilterImages() {
		ObjectAnimator.ofFloat(page02Filter01, "alpha", 0f).setDuration(
				CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page02Filter02, "alpha", 0f).setDuration(
				CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page02Filter03, "alpha", 0f).setDuration(
				CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page02Filter04, "alpha", 0f).setDuration(
				CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page02Filter05, "alpha", 0f).setDuration(
				CoachGuideConstants.FILTER_FADE_OUT_DURATION).start();
	}

	/**
	 * Shows the overlay, then gives each filter an alpha animation from 0 to 1 and scaleX and
	 * scaleY from 0.4 to 1, all decelerating, with that filter's own duration and delay. All
	 * fifteen run in one set whose start delay comes before every child's delay, so filter n
	 * begins at FILTER_SET_START_DELAY plus its own delay. The set ends when its latest child
	 * ends, and then the auto-scroll listener acts. The set is stored so stopFilterAnimation can
	 * cancel it.
	 */
	final void showFilterImages() {
		page02OverlayLayout.setVisibility(View.VISIBLE);

		Animator filter01AnimatorAlpha = ObjectAnimator.ofFloat(page02Filter01, "alpha", 0f, 1f);
		filter01AnimatorAlpha.setDuration(CoachGuideConstants.FILTER01_FADE_IN_DURATION);
		filter01AnimatorAlpha.setStartDelay(CoachGuideConstants.FILTER01_START_DELAY);
		// Each animator gets its own interpolator instance; the three properties of one filter
		// share duration, delay and curve, so they move in step.
		filter01AnimatorAlpha.setInterpolator(new DecelerateInterpolator());
		Animator filter01AnimatorScaleX = ObjectAnimator.ofFloat(page02Filter01, "scaleX", 0.4f, 1f);
		filter01AnimatorScaleX.setDuration(CoachGuideConstants.FILTER01_FADE_IN_DURATION);
		filter01AnimatorScaleX.setStartDelay(CoachGuideConstants.FILTER01_START_DELAY);
		filter01AnimatorScaleX.setInterpolator(new DecelerateInterpolator());
		Animator filter01AnimatorScaleY = ObjectAnimator.ofFloat(page02Filter01, "scaleY", 0.4f, 1f);
		filter01AnimatorScaleY.setDuration(CoachGuideConstants.FILTER01_FADE_IN_DURATION);
		filter01AnimatorScaleY.setStartDelay(CoachGuideConstants.FILTER01_START_DELAY);
		filter01AnimatorScaleY.setInterpolator(new DecelerateInterpolator());

		Animator filter02AnimatorAlpha = ObjectAnimator.ofFloat(page02Filter02, "alpha", 0f, 1f);
		filter02AnimatorAlpha.setDuration(CoachGuideConstants.FILTER02_FADE_IN_DURATION);
		filter02AnimatorAlpha.setStartDelay(CoachGuideConstants.FILTER02_START_DELAY);
		filter02AnimatorAlpha.setInterpolator(new DecelerateInterpolator());
		Animator filter02AnimatorScaleX = ObjectAnimator.ofFloat(page02Filter02, "scaleX", 0.4f, 1f);
		filter02AnimatorScaleX.setDuration(CoachGuideConstants.FILTER02_FADE_IN_DURATION);
		filter02AnimatorScaleX.setStartDelay(CoachGuideConstants.FILTER02_START_DELAY);
		filter02AnimatorScaleX.setInterpolator(new DecelerateInterpolator());
		Animator filter02AnimatorScaleY = ObjectAnimator.ofFloat(page02Filter02, "scaleY", 0.4f, 1f);
		filter02AnimatorScaleY.setDuration(CoachGuideConstants.FILTER02_FADE_IN_DURATION);
		filter02AnimatorScaleY.setStartDelay(CoachGuideConstants.FILTER02_START_DELAY);
		filter02AnimatorScaleY.setInterpolator(new DecelerateInterpolator());

		Animator filter03AnimatorAlpha = ObjectAnimator.ofFloat(page02Filter03, "alpha", 0f, 1f);
		filter03AnimatorAlpha.setDuration(CoachGuideConstants.FILTER03_FADE_IN_DURATION);
		filter03AnimatorAlpha.setStartDelay(CoachGuideConstants.FILTER03_START_DELAY);
		filter03AnimatorAlpha.setInterpolator(new DecelerateInterpolator());
		Animator filter03AnimatorScaleX = ObjectAnimator.ofFloat(page02Filter03, "scaleX", 0.4f, 1f);
		filter03AnimatorScaleX.setDuration(CoachGuideConstants.FILTER03_FADE_IN_DURATION);
		filter03AnimatorScaleX.setStartDelay(CoachGuideConstants.FILTER03_START_DELAY);
		filter03AnimatorScaleX.setInterpolator(new DecelerateInterpolator());
		Animator filter03AnimatorScaleY = ObjectAnimator.ofFloat(page02Filter03, "scaleY", 0.4f, 1f);
		filter03AnimatorScaleY.setDuration(CoachGuideConstants.FILTER03_FADE_IN_DURATION);
		filter03AnimatorScaleY.setStartDelay(CoachGuideConstants.FILTER03_START_DELAY);
		filter03AnimatorScaleY.setInterpolator(new DecelerateInterpolator());

		Animator filter04AnimatorAlpha = ObjectAnimator.ofFloat(page02Filter04, "alpha", 0f, 1f);
		filter04AnimatorAlpha.setDuration(CoachGuideConstants.FILTER04_FADE_IN_DURATION);
		filter04AnimatorAlpha.setStartDelay(CoachGuideConstants.FILTER04_START_DELAY);
		filter04AnimatorAlpha.setInterpolator(new DecelerateInterpolator());
		Animator filter04AnimatorScaleX = ObjectAnimator.ofFloat(page02Filter04, "scaleX", 0.4f, 1f);
		filter04AnimatorScaleX.setDuration(CoachGuideConstants.FILTER04_FADE_IN_DURATION);
		filter04AnimatorScaleX.setStartDelay(CoachGuideConstants.FILTER04_START_DELAY);
		filter04AnimatorScaleX.setInterpolator(new DecelerateInterpolator());
		Animator filter04AnimatorScaleY = ObjectAnimator.ofFloat(page02Filter04, "scaleY", 0.4f, 1f);
		filter04AnimatorScaleY.setDuration(CoachGuideConstants.FILTER04_FADE_IN_DURATION);
		filter04AnimatorScaleY.setStartDelay(CoachGuideConstants.FILTER04_START_DELAY);
		filter04AnimatorScaleY.setInterpolator(new DecelerateInterpolator());

		Animator filter05AnimatorAlpha = ObjectAnimator.ofFloat(page02Filter05, "alpha", 0f, 1f);
		filter05AnimatorAlpha.setDuration(CoachGuideConstants.FILTER05_FADE_IN_DURATION);
		filter05AnimatorAlpha.setStartDelay(CoachGuideConstants.FILTER05_START_DELAY);
		filter05AnimatorAlpha.setInterpolator(new DecelerateInterpolator());
		Animator filter05AnimatorScaleX = ObjectAnimator.ofFloat(page02Filter05, "scaleX", 0.4f, 1f);
		filter05AnimatorScaleX.setDuration(CoachGuideConstants.FILTER05_FADE_IN_DURATION);
		filter05AnimatorScaleX.setStartDelay(CoachGuideConstants.FILTER05_START_DELAY);
		filter05AnimatorScaleX.setInterpolator(new DecelerateInterpolator());
		Animator filter05AnimatorScaleY = ObjectAnimator.ofFloat(page02Filter05, "scaleY", 0.4f, 1f);
		filter05AnimatorScaleY.setDuration(CoachGuideConstants.FILTER05_FADE_IN_DURATION);
		filter05AnimatorScaleY.setStartDelay(CoachGuideConstants.FILTER05_START_DELAY);
		filter05AnimatorScaleY.setInterpolator(new DecelerateInterpolator());

		filterAnimatorSet = new AnimatorSet();
		filterAnimatorSet.playTogether(filter01AnimatorAlpha, filter01AnimatorScaleX, filter01AnimatorScaleY,
				filter02AnimatorAlpha, filter02AnimatorScaleX, filter02AnimatorScaleY, filter03AnimatorAlpha,
				filter03AnimatorScaleX, filter03AnimatorScaleY, filter04AnimatorAlpha, filter04AnimatorScaleX,
				filter04AnimatorScaleY, filter05AnimatorAlpha, filter05AnimatorScaleX, filter05AnimatorScaleY);
		filterAnimatorSet.addListener(new AutoScrollAnimatorListener());
		filterAnimatorSet.setStartDelay(CoachGuideConstants.FILTER_SET_START_DELAY);
		filterAnimatorSet.start();
	}

	/**
	 * Listeners are removed before cancel because Animator.cancel also delivers onAnimationEnd,
	 * which would make AutoScrollAnimatorListener schedule a scroll. When no set is stored, only
	 * the fade-out runs. The field is cleared either way, and the filters then fade to 0 from
	 * their current alpha.
	 */
	final void stopFilterAnimation() {
		if (filterAnimatorSet != null) {
			filterAnimatorSet.removeAllListeners();
			filterAnimatorSet.cancel();
		}
		filterAnimatorSet = null;
		hideFilterImages();
	}

	/**
	 * Restores each photo through restoreBounds, rewinds the finger's frame animation to its first
	 * frame and shows the finger. The cast throws ClassCastException if the finger's background is
	 * not an AnimationDrawable.
	 */
	private void resetPhotoViews() {
		page03Photo01.restoreBounds();
		page03Photo02.restoreBounds();
		page03Photo03.restoreBounds();
		page03Photo04.restoreBounds();
		page03Photo05.restoreBounds();

		AnimationDrawable fingerAnimationDrawable = (AnimationDrawable) fingerImageView.getBackground();
		fingerAnimationDrawable.selectDrawable(0);
		fingerImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the photos, builds a finger slide and a photo bounds animation, and starts only the
	 * finger set; photoAnimatorSet is built and stored here but not started. The finger's y runs
	 * from the target overlay's bottom up by the finger's height, e.g. from 600 to 600 − 120 =
	 * 480, with CoachGuideDrawableAnimationListener attached.
	 */
	final void startFingerAnimation() {
		resetPhotoViews();

		ObjectAnimator animator = ObjectAnimator.ofFloat(fingerImageView, "y",
				page03TargetOverlayLayout.getBottom(), page03TargetOverlayLayout.getBottom()
						- fingerImageView.getLayoutParams().height);
		fingerAnimatorSet = new AnimatorSet();
		fingerAnimatorSet.playTogether(animator);
		fingerAnimatorSet.setDuration(CoachGuideConstants.FINGER_ANIMATION_DURATION);
		fingerAnimatorSet.addListener(new CoachGuideDrawableAnimationListener(this));

		// The start rectangle is the photo's current translation plus its layout size, so it
		// describes where the photo is drawn relative to its layout position.
		Rect originalRect1 = new Rect();
		originalRect1.left = (int) page03Photo01.getTranslationX();
		originalRect1.top = (int) page03Photo01.getTranslationY();
		originalRect1.right = originalRect1.left + page03Photo01.getLayoutParams().width;
		originalRect1.bottom = originalRect1.top + page03Photo01.getLayoutParams().height;
		// The end rectangle is the target's margins minus the photo's margins, which places the
		// target relative to the photo's layout position, sized like the target. For example,
		// target margins (400, 300) and photo margins (180, 250) give left 220 and top 50;
		// page03Offset is in both left margins and cancels.
		Rect finalRect1 = new Rect();
		finalRect1.left = ((MarginLayoutParams) page03Target01.getLayoutParams()).leftMargin
				- ((MarginLayoutParams) page03Photo01.getLayoutParams()).leftMargin;
		finalRect1.top = ((MarginLayoutParams) page03Target01.getLayoutParams()).topMargin
				- ((MarginLayoutParams) page03Photo01.getLayoutParams()).topMargin;
		finalRect1.right = finalRect1.left + page03Target01.getLayoutParams().width;
		finalRect1.bottom = finalRect1.top + page03Target01.getLayoutParams().height;
		Animator photoAnimator1 = page03Photo01.animateBounds(originalRect1, finalRect1);

		Rect originalRect2 = new Rect();
		originalRect2.left = (int) page03Photo02.getTranslationX();
		originalRect2.top = (int) page03Photo02.getTranslationY();
		originalRect2.right = originalRect2.left + page03Photo02.getLayoutParams().width;
		originalRect2.bottom = originalRect2.top + page03Photo02.getLayoutParams().height;

		Rect finalRect2 = new Rect();
		finalRect2.left = ((MarginLayoutParams) page03Target02.getLayoutParams()).leftMargin
				- ((MarginLayoutParams) page03Photo02.getLayoutParams()).leftMargin;
		finalRect2.top = ((MarginLayoutParams) page03Target02.getLayoutParams()).topMargin
				- ((MarginLayoutParams) page03Photo02.getLayoutParams()).topMargin;
		finalRect2.right = finalRect2.left + page03Target02.getLayoutParams().width;
		finalRect2.bottom = finalRect2.top + page03Target02.getLayoutParams().height;
		Animator photoAnimator2 = page03Photo02.animateBounds(originalRect2, finalRect2);

		Rect originalRect3 = new Rect();
		originalRect3.left = (int) page03Photo03.getTranslationX();
		originalRect3.top = (int) page03Photo03.getTranslationY();
		originalRect3.right = originalRect3.left + page03Photo03.getLayoutParams().width;
		originalRect3.bottom = originalRect3.top + page03Photo03.getLayoutParams().height;

		Rect finalRect3 = new Rect();
		finalRect3.left = ((MarginLayoutParams) page03Target03.getLayoutParams()).leftMargin
				- ((MarginLayoutParams) page03Photo03.getLayoutParams()).leftMargin;
		finalRect3.top = ((MarginLayoutParams) page03Target03.getLayoutParams()).topMargin
				- ((MarginLayoutParams) page03Photo03.getLayoutParams()).topMargin;
		finalRect3.right = finalRect3.left + page03Target03.getLayoutParams().width;
		finalRect3.bottom = finalRect3.top + page03Target03.getLayoutParams().height;
		Animator photoAnimator3 = page03Photo03.animateBounds(originalRect3, finalRect3);

		Rect originalRect4 = new Rect();
		originalRect4.left = (int) page03Photo04.getTranslationX();
		originalRect4.top = (int) page03Photo04.getTranslationY();
		originalRect4.right = originalRect4.left + page03Photo04.getLayoutParams().width;
		originalRect4.bottom = originalRect4.top + page03Photo04.getLayoutParams().height;

		Rect finalRect4 = new Rect();
		finalRect4.left = ((MarginLayoutParams) page03Target04.getLayoutParams()).leftMargin
				- ((MarginLayoutParams) page03Photo04.getLayoutParams()).leftMargin;
		finalRect4.top = ((MarginLayoutParams) page03Target04.getLayoutParams()).topMargin
				- ((MarginLayoutParams) page03Photo04.getLayoutParams()).topMargin;
		finalRect4.right = finalRect4.left + page03Target04.getLayoutParams().width;
		finalRect4.bottom = finalRect4.top + page03Target04.getLayoutParams().height;
		Animator photoAnimator4 = page03Photo04.animateBounds(originalRect4, finalRect4);

		Rect originalRect5 = new Rect();
		originalRect5.left = (int) page03Photo05.getTranslationX();
		originalRect5.top = (int) page03Photo05.getTranslationY();
		originalRect5.right = originalRect5.left + page03Photo05.getLayoutParams().width;
		originalRect5.bottom = originalRect5.top + page03Photo05.getLayoutParams().height;

		Rect finalRect5 = new Rect();
		finalRect5.left = ((MarginLayoutParams) page03Target05.getLayoutParams()).leftMargin
				- ((MarginLayoutParams) page03Photo05.getLayoutParams()).leftMargin;
		finalRect5.top = ((MarginLayoutParams) page03Target05.getLayoutParams()).topMargin
				- ((MarginLayoutParams) page03Photo05.getLayoutParams()).topMargin;
		finalRect5.right = finalRect5.left + page03Target05.getLayoutParams().width;
		finalRect5.bottom = finalRect5.top + page03Target05.getLayoutParams().height;
		Animator photoAnimator5 = page03Photo05.animateBounds(originalRect5, finalRect5);

		// The five bounds animations run together, and the set's setDuration replaces each child's
		// duration with PHOTO_ANIMATION_DURATION. Its end reaches both the auto-scroll listener
		// and CoachGuideAlphaAnimationListener.
		photoAnimatorSet = new AnimatorSet();
		photoAnimatorSet.playTogether(photoAnimator1, photoAnimator2, photoAnimator3,
				photoAnimator4, photoAnimator5);
		photoAnimatorSet.setDuration(CoachGuideConstants.PHOTO_ANIMATION_DURATION);
		photoAnimatorSet.setStartDelay(CoachGuideConstants.PHOTO_ANIMATION_START_DELAY);
		photoAnimatorSet.addListener(new AutoScrollAnimatorListener());
		photoAnimatorSet.addListener(new CoachGuideAlphaAnimationListener(this));

		fingerAnimatorSet.start();
	}

	/**
	 * Both sets lose their listeners before cancel, so the end callbacks fired by cancelling reach
	 * none of the drawable, alpha or auto-scroll listeners. After that the finger slides back to
	 * the overlay's bottom and the photos fade to 0, each from its current value. A set that was
	 * never created is skipped by the null checks.
	 */
	final void stopFingerAnimation() {
		if (fingerAnimatorSet != null) {
			fingerAnimatorSet.removeAllListeners();
			fingerAnimatorSet.cancel();
		}
		fingerAnimatorSet = null;

		if (photoAnimatorSet != null) {
			photoAnimatorSet.removeAllListeners();
			photoAnimatorSet.cancel();
		}
		photoAnimatorSet = null;

		ObjectAnimator.ofFloat(fingerImageView, "y", page03TargetOverlayLayout.getBottom()).setDuration(
				CoachGuideConstants.FINGER_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page03Photo01, "alpha", 0f).setDuration(
				CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page03Photo02, "alpha", 0f).setDuration(
				CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page03Photo03, "alpha", 0f).setDuration(
				CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page03Photo04, "alpha", 0f).setDuration(
				CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page03Photo05, "alpha", 0f).setDuration(
				CoachGuideConstants.PHOTO_FADE_OUT_DURATION).start();
	}

	/**
	 * Fades seven items from their current alpha to 0; the two sticker images are dimmed through
	 * their parent frame rather than animated on their own.
	 */
	private void hidePage04Items() {
		ObjectAnimator.ofFloat(page04FilterImage, "alpha", 0f).setDuration(
				CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page04CropImage, "alpha", 0f).setDuration(
				CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page04RotationImage, "alpha", 0f).setDuration(
				CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page04StickerLayout, "alpha", 0f).setDuration(
				CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page04TextImage, "alpha", 0f).setDuration(
				CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page04DrawingImage, "alpha", 0f).setDuration(
				CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
		ObjectAnimator.ofFloat(page04BeautyImage, "alpha", 0f).setDuration(
				CoachGuideConstants.PAGE04_FADE_OUT_DURATION).start();
	}

	/**
	 * First snaps each item to y equal to the overlay height and to alpha 1 with zero-duration
	 * animators, undoing hidePage04Items and placing the items below their final row. Then each
	 * slides to y 0 with its own duration and delay, while the normal sticker image fades from 1
	 * to 0 and from 0 to 1 on separate delays. The set's start delay comes before all of these.
	 * Unlike the page02 and page03 sets, this set has no auto-scroll listener.
	 */
	final void showPage04Items() {
		ObjectAnimator.ofFloat(page04FilterImage, "y", page04OverlayLayout.getLayoutParams().height).setDuration(0L)
				.start();
		ObjectAnimator.ofFloat(page04CropImage, "y", page04OverlayLayout.getLayoutParams().height).setDuration(0L)
				.start();
		ObjectAnimator.ofFloat(page04RotationImage, "y", page04OverlayLayout.getLayoutParams().height)
				.setDuration(0L).start();
		ObjectAnimator.ofFloat(page04StickerLayout, "y", page04OverlayLayout.getLayoutParams().height).setDuration(0L)
				.start();
		ObjectAnimator.ofFloat(page04TextImage, "y", page04OverlayLayout.getLayoutParams().height).setDuration(0L)
				.start();
		ObjectAnimator.ofFloat(page04DrawingImage, "y", page04OverlayLayout.getLayoutParams().height).setDuration(0L)
				.start();
		ObjectAnimator.ofFloat(page04BeautyImage, "y", page04OverlayLayout.getLayoutParams().height).setDuration(0L)
				.start();
		ObjectAnimator.ofFloat(page04FilterImage, "alpha", 1f).setDuration(0L).start();
		ObjectAnimator.ofFloat(page04CropImage, "alpha", 1f).setDuration(0L).start();
		ObjectAnimator.ofFloat(page04RotationImage, "alpha", 1f).setDuration(0L).start();
		ObjectAnimator.ofFloat(page04StickerLayout, "alpha", 1f).setDuration(0L).start();
		ObjectAnimator.ofFloat(page04TextImage, "alpha", 1f).setDuration(0L).start();
		ObjectAnimator.ofFloat(page04DrawingImage, "alpha", 1f).setDuration(0L).start();
		ObjectAnimator.ofFloat(page04BeautyImage, "alpha", 1f).setDuration(0L).start();
		page04OverlayLayout.setVisibility(View.VISIBLE);

		Animator filterAnimator = ObjectAnimator.ofFloat(page04FilterImage, "y",
				page04OverlayLayout.getLayoutParams().height, 0f);
		filterAnimator.setDuration(CoachGuideConstants.PAGE04_FILTER_SLIDE_DURATION);
		filterAnimator.setStartDelay(CoachGuideConstants.PAGE04_FILTER_SLIDE_DELAY);

		Animator cropAnimator = ObjectAnimator.ofFloat(page04CropImage, "y",
				page04OverlayLayout.getLayoutParams().height, 0f);
		cropAnimator.setDuration(CoachGuideConstants.PAGE04_CROP_SLIDE_DURATION);
		cropAnimator.setStartDelay(CoachGuideConstants.PAGE04_CROP_SLIDE_DELAY);

		Animator rotationAnimator = ObjectAnimator.ofFloat(page04RotationImage, "y",
				page04OverlayLayout.getLayoutParams().height, 0f);
		rotationAnimator.setDuration(CoachGuideConstants.PAGE04_ROTATION_SLIDE_DURATION);
		rotationAnimator.setStartDelay(CoachGuideConstants.PAGE04_ROTATION_SLIDE_DELAY);

		Animator stickerAnimator = ObjectAnimator.ofFloat(page04StickerLayout, "y",
				page04OverlayLayout.getLayoutParams().height, 0f);
		stickerAnimator.setDuration(CoachGuideConstants.PAGE04_STICKER_SLIDE_DURATION);
		stickerAnimator.setStartDelay(CoachGuideConstants.PAGE04_STICKER_SLIDE_DELAY);

		Animator textAnimator = ObjectAnimator.ofFloat(page04TextImage, "y",
				page04OverlayLayout.getLayoutParams().height, 0f);
		textAnimator.setDuration(CoachGuideConstants.PAGE04_TEXT_SLIDE_DURATION);
		textAnimator.setStartDelay(CoachGuideConstants.PAGE04_TEXT_SLIDE_DELAY);

		Animator drawingAnimator = ObjectAnimator.ofFloat(page04DrawingImage, "y",
				page04OverlayLayout.getLayoutParams().height, 0f);
		drawingAnimator.setDuration(CoachGuideConstants.PAGE04_DRAWING_SLIDE_DURATION);
		drawingAnimator.setStartDelay(CoachGuideConstants.PAGE04_DRAWING_SLIDE_DELAY);

		Animator beautyAnimator = ObjectAnimator.ofFloat(page04BeautyImage, "y",
				page04OverlayLayout.getLayoutParams().height, 0f);
		beautyAnimator.setDuration(CoachGuideConstants.PAGE04_BEAUTY_SLIDE_DURATION);
		beautyAnimator.setStartDelay(CoachGuideConstants.PAGE04_BEAUTY_SLIDE_DELAY);

		// Two animators drive the same image's alpha within one set; their delays decide which
		// value applies at a given moment, so changing one delay can make them overlap.
		Animator normalStickerAnimator = ObjectAnimator.ofFloat(page04StickerNormalImage, "alpha", 1f, 0f);
		normalStickerAnimator.setDuration(CoachGuideConstants.PAGE04_STICKER_FADE_OUT_DURATION);
		normalStickerAnimator.setStartDelay(CoachGuideConstants.PAGE04_STICKER_FADE_OUT_DELAY);

		Animator stickerAnimator01 = ObjectAnimator.ofFloat(page04StickerNormalImage, "alpha", 0f, 1f);
		stickerAnimator01.setDuration(CoachGuideConstants.PAGE04_STICKER_FADE_IN_DURATION);
		stickerAnimator01.setStartDelay(CoachGuideConstants.PAGE04_STICKER_FADE_IN_DELAY);
		// CoachGuideSceneAnimationListener is attached to this one fade-in, not to the set, so its
		// callbacks follow that animator's timing.
		stickerAnimator01.addListener(new CoachGuideSceneAnimationListener(this));

		page04AnimatorSet = new AnimatorSet();
		page04AnimatorSet.playTogether(filterAnimator, cropAnimator, rotationAnimator, stickerAnimator,
				textAnimator, drawingAnimator, beautyAnimator, normalStickerAnimator, stickerAnimator01);
		page04AnimatorSet.setStartDelay(CoachGuideConstants.PAGE04_SET_START_DELAY);
		page04AnimatorSet.start();
	}

	/**
	 * Follows the same order as the other stops: remove listeners, cancel, clear the field, then
	 * fade the items out. removeAllListeners only affects the set's own listeners, so the listener
	 * added to stickerAnimator01 stays attached.
	 */
	final void stopPage04Animation() {
		if (page04AnimatorSet != null) {
			page04AnimatorSet.removeAllListeners();
			page04AnimatorSet.cancel();
		}
		page04AnimatorSet = null;

		hidePage04Items();
	}

	/**
	 * Only onAnimationEnd acts. It reads the pager's current page, and while that page is below
	 * LOOP_PAGE_COUNT it enables the pager's auto-scroll and posts an AutoScrollTask after
	 * LONG_DURATION. The task receives this listener, not the activity, together with the page
	 * that was read.
	 */
	class AutoScrollAnimatorListener implements AnimatorListener {
		final CoachGuideUnsupportMovieDiaryActivity activity = CoachGuideUnsupportMovieDiaryActivity.this;

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The page is read when the animation ends, so it can differ from the page that
			// started the animation if the pager moved in between.
			final int position = viewPager.getCurrentItem();
			if (position < CoachGuideConstants.LOOP_PAGE_COUNT) {
				viewPager.setAutoScroll(true);
				// The Handler binds to the looper of the thread running the end callback; each end
				// creates a new handler, and the posted task is not kept anywhere in this class.
				final Handler handler = new Handler();
				handler.postDelayed(new AutoScrollTask(this, position), CoachGuideConstants.LONG_DURATION);
			}
		}
	}

	/**
	 * Cross-fades the text. The current title and message are copied into the fade-out views, the
	 * fade-out layout snaps to alpha 1 and the live layout to 0, the live views take the strings
	 * for the new position, and both layouts then fade in opposite directions over
	 * FADE_IN_DURATION. The icon fade starts first. position must be a valid index into both
	 * string arrays, or ArrayIndexOutOfBoundsException is thrown after the icon fade has begun.
	 */
	final void showCoachPage(int position) {
		fadeOutNavigationIcon(position);
		Logger.d("position = " + position);
		titleFadeOutTextView.setText(titleTextView.getText());
		messageFadeOutTextView.setText(messageTextView.getText());
		ObjectAnimator.ofFloat(textFadeOutLayout, "alpha", 1f).setDuration(0).start();
		ObjectAnimator.ofFloat(textLayout, "alpha", 0f).setDuration(0).start();
		titleTextView.setText(CoachGuideConstants.pageTitlesWithoutPage05[position]);
		messageTextView.setText(CoachGuideConstants.pageMessagesWithoutPage05[position]);

		ObjectAnimator textLayoutAnimator = ObjectAnimator.ofFloat(textLayout, "alpha", 0f, 1f);
		// The page listener is attached to the incoming text's fade-in, so its callbacks follow
		// that animator and carry the position it was built with.
		textLayoutAnimator.addListener(new CoachGuidePageAnimationListener(this, position));

		Animator textFadeOutAnimator = ObjectAnimator.ofFloat(textFadeOutLayout, "alpha", 1f, 0f);
		textLayoutAnimator.setDuration(CoachGuideConstants.FADE_IN_DURATION);
		textFadeOutAnimator.setDuration(CoachGuideConstants.FADE_IN_DURATION);
		textFadeOutAnimator.start();
		textLayoutAnimator.start();

		// Positions 2 and 3 stop after the text change and get no fragment animation from this
		// method.
		if (position == 2 || position == 3) {
			return;
		}

		// For the other positions, nothing more happens if the adapter returns no fragment.
		// Otherwise the fragment gets a fresh auto-scroll listener for this position, and its page
		// animation starts with a null second argument.
		CoachGuideNoMovieDiaryPageFragment fragment = pagerAdapter.getFragment(position);
		if (fragment != null) {
			AnimatorListener listener = new AutoScrollAnimatorListener();
			fragment.setAnimationListener(position, listener);
			fragment.startPageAnimation(position, null);
		}
	}
}
