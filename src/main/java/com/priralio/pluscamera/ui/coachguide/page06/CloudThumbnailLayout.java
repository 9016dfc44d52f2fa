/*
 * Builds an animation in which twenty-four thumbnail views fly up from below an image into one
 * small square near its top while fading out. The constructor first works out a screen-dependent
 * shrink factor. It then inflates the page layout into this view, shrinks the image and every
 * thumbnail by that factor, and gives each thumbnail a start rect, an end rect, a start delay, a
 * duration and an initial translation. playAll later asks each thumbnail for a rect animator and a
 * fade-out animator and runs them all in one AnimatorSet held in a field. stopAll ends and drops
 * that set, then moves every thumbnail back to its start position.
 */
package com.priralio.pluscamera.ui.coachguide.page06;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;
import com.priralio.pluscamera.util.DisplayUtils;

/**
 * 클라우드 기능설명 from 썸네일들
 */
public class CloudThumbnailLayout extends RelativeLayout {
	/**
	 * Holds the set built by the latest playAll. It is null before the first playAll and after
	 * stopAll, which is why stopAll checks it before use.
	 */
	private AnimatorSet animator;
	
	/**
	 * Fit factor from computeScale: the smaller screen-to-720x1280 ratio, corrected by density.
	 * Within this class it serves only as the base that smallScale is derived from.
	 */
	private float scale = 1.0f;
	/**
	 * Factor applied to the layout params of the image and of all 24 thumbnails. It stays 1.0
	 * until computeScale runs, so computeScale must run before layoutThumbnails.
	 */
	private float smallScale = 1.0f;
	
	/**
	 * Assigned once by layoutThumbnails from the inflated layout. resetThumbnails and playAll
	 * dereference all 24, so both depend on the constructor having finished.
	 */
	private ThumbnailView thumbnail01;
	private ThumbnailView thumbnail02;
	private ThumbnailView thumbnail03;
	private ThumbnailView thumbnail04;
	private ThumbnailView thumbnail05;
	private ThumbnailView thumbnail06;
	private ThumbnailView thumbnail07;
	private ThumbnailView thumbnail08;
	private ThumbnailView thumbnail09;
	private ThumbnailView thumbnail10;
	private ThumbnailView thumbnail11;
	private ThumbnailView thumbnail12;
	private ThumbnailView thumbnail13;
	private ThumbnailView thumbnail14;
	private ThumbnailView thumbnail15;
	private ThumbnailView thumbnail16;
	private ThumbnailView thumbnail17;
	private ThumbnailView thumbnail18;
	private ThumbnailView thumbnail19;
	private ThumbnailView thumbnail20;
	private ThumbnailView thumbnail21;
	private ThumbnailView thumbnail22;
	private ThumbnailView thumbnail23;
	private ThumbnailView thumbnail24;
	
	/**
	 * These two calls must stay in this order. layoutThumbnails multiplies every size by
	 * smallScale and would use the default 1.0 if it ran first.
	 */
	public CloudThumbnailLayout(Context context) {
		super(context);
		
		computeScale(context);
		layoutThumbnails(context);
	}

	/**
	 * Example: a 1080x1920 screen gives a ratio of 1.5 on each axis, so scale starts at 1.5. At
	 * 480 dpi the density factor is 320/480, about 0.667, so scale becomes 1.0 and smallScale
	 * 0.92. A 720x1280 screen at 320 dpi gives the same result.
	 */
	private void computeScale(Context context) {
		float canvasWidth = (float)DisplayUtils.getScreenWidth(context);
		float canvasHeight = (float)DisplayUtils.getScreenHeight(context);
		float widthRatio = canvasWidth / (float)720;
		float heightRatio = canvasHeight / (float)1280;
		// Taking the minimum makes the design fit both axes. On a 1080x1800 screen the ratios are
		// 1.5 and about 1.41, so about 1.41 is used.
		scale = Math.min(widthRatio,  heightRatio);
		
		float desity = (float)DisplayUtils.getDensityDpi();
		// Scale shrinks as density rises: a 640 dpi device halves it and a 160 dpi device doubles
		// it.
		float densityScale = 320.0f / desity;
		
		scale *= densityScale;
		// The extra 0.92 makes everything 8% smaller than the plain fit factor.
		smallScale = scale * 0.92f;
	}
	
	private void layoutThumbnails(Context context) {
		// Inflating with this view as the root attaches the page layout as children of this view.
		// The returned view is therefore this layout itself, and every findViewById below searches
		// its tree.
		View thumbnailWhole = LayoutInflater.from(context).inflate(R.layout.coach_guide_page06, this);
		
		ImageView imageView = (ImageView)thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_cloud);
		// The compound assignment casts the float product back to int pixels, so a 200 px width
		// becomes 184 at smallScale 0.92. It changes the existing layout params in place, so
		// running this again would shrink the sizes a second time; within this class it is called
		// only from the constructor.
		imageView.getLayoutParams().width   *= smallScale;
		imageView.getLayoutParams().height  *= smallScale;
		
		// The image's shrunk size is the reference frame for every start and end rect below.
		int imageViewWidth = imageView.getLayoutParams().width;
		int imageViewHeight = imageView.getLayoutParams().height;
		// The closed square is 5.2% of the image width wide, centred at 49.2% of that width, with
		// its top at 24% of the image height. Example: a 600x500 image gives width (int)31.2 = 31,
		// left (int)(295.2 - 15.5) = 279 and top 120, so the square spans x 279-310 and y 120-151.
		int thumbnailClosedWidth = (int) (imageViewWidth * 0.052f);
		int thumbnailClosedLeft = (int) (imageViewWidth * 0.492f - thumbnailClosedWidth * 0.5f);
		int thumbnailClosedTop = (int) (imageViewHeight * 0.240f);
		int thumbnailClosedHeight = thumbnailClosedWidth;

		
		thumbnail01 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail01);
		thumbnail01.getLayoutParams().width		*= smallScale;
		thumbnail01.getLayoutParams().height	*= smallScale;
		
		Rect startRect01 = new Rect();
		// Every start rect's top is the full image height, so each thumbnail begins at the image's
		// bottom edge in these coordinates and travels upward to the square.
		startRect01.top = imageViewHeight;
		startRect01.bottom = startRect01.top + thumbnail01.getLayoutParams().height;
		// Thumbnail 01 starts right-aligned with the image, with its right edge equal to the image
		// width. Thumbnails 02-08 start at fixed fractions of the image width instead.
		startRect01.left = imageViewWidth - thumbnail01.getLayoutParams().width;
		startRect01.right = startRect01.left + thumbnail01.getLayoutParams().width;
		thumbnail01.setStartRect(startRect01);
		
		Rect endRect01 = new Rect();
		// All end rects hold the same values, so every thumbnail converges on the one closed
		// square. Each end Rect object is shared by three thumbnails.
		endRect01.top = thumbnailClosedTop;
		endRect01.bottom = endRect01.top + thumbnailClosedHeight;
		endRect01.left = thumbnailClosedLeft;
		endRect01.right = endRect01.left + thumbnailClosedWidth;
		thumbnail01.setEndRect(endRect01);
		
		// playAll starts the whole set at once, so any staggering between thumbnails has to come
		// from per-thumbnail values such as this delay and duration.
		thumbnail01.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL01_START_DELAY);
		thumbnail01.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL01_DURATION);
		// Translation is an offset from the view's laid-out position. Setting it to the start
		// rect's corner puts the thumbnail at its start point before any animation runs.
		thumbnail01.setTranslationX(startRect01.left);
		thumbnail01.setTranslationY(startRect01.top);
		
		
		thumbnail02 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail02);
		thumbnail02.getLayoutParams().width   *= smallScale;
		thumbnail02.getLayoutParams().height  *= smallScale;
		
		Rect startRect02 = new Rect();
		startRect02.top = imageViewHeight;
		startRect02.bottom = startRect02.top + thumbnail02.getLayoutParams().height;
		// With a 600 px wide image this left edge is (int)(600 * 0.52) = 312.
		startRect02.left = (int) (imageViewWidth * 0.52f);
		startRect02.right = startRect02.left + thumbnail02.getLayoutParams().width;
		thumbnail02.setStartRect(startRect02);
		
		Rect endRect02 = new Rect();
		endRect02.top = thumbnailClosedTop;
		endRect02.bottom = endRect02.top + thumbnailClosedHeight;
		endRect02.left = thumbnailClosedLeft;
		endRect02.right = endRect02.left + thumbnailClosedWidth;
		thumbnail02.setEndRect(endRect02);
		
		thumbnail02.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL02_START_DELAY);
		thumbnail02.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL02_DURATION);
		thumbnail02.setTranslationX(startRect02.left);
		thumbnail02.setTranslationY(startRect02.top);
		
		
		thumbnail03 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail03);
		thumbnail03.getLayoutParams().width   *= smallScale;
		thumbnail03.getLayoutParams().height  *= smallScale;

		Rect startRect03 = new Rect();
		startRect03.top = imageViewHeight;
		startRect03.bottom = startRect03.top + thumbnail03.getLayoutParams().height;
		startRect03.left = (int) (imageViewWidth * 0.42f);
		startRect03.right = startRect03.left + thumbnail03.getLayoutParams().width;
		thumbnail03.setStartRect(startRect03);
		
		Rect endRect03 = new Rect();
		endRect03.top = thumbnailClosedTop;
		endRect03.bottom = endRect03.top + thumbnailClosedHeight;
		endRect03.left = thumbnailClosedLeft;
		endRect03.right = endRect03.left + thumbnailClosedWidth;
		thumbnail03.setEndRect(endRect03);
		
		thumbnail03.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL03_START_DELAY);
		thumbnail03.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL03_DURATION);
		thumbnail03.setTranslationX(startRect03.left);
		thumbnail03.setTranslationY(startRect03.top);
		
		
		thumbnail04 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail04);
		thumbnail04.getLayoutParams().width   *= smallScale;
		thumbnail04.getLayoutParams().height  *= smallScale;
		
		Rect startRect04 = new Rect();
		startRect04.top = imageViewHeight;
		startRect04.bottom = startRect04.top + thumbnail04.getLayoutParams().height;
		// Thumbnails 04 and 05 start at the same left edge, 10% of the image width; through the
		// shared rects, 12, 13, 20 and 21 start there too.
		startRect04.left = (int) (imageViewWidth * 0.1f);
		startRect04.right = startRect04.left + thumbnail04.getLayoutParams().width;
		thumbnail04.setStartRect(startRect04);
		
		Rect endRect04 = new Rect();
		endRect04.top = thumbnailClosedTop;
		endRect04.bottom = endRect04.top + thumbnailClosedHeight;
		endRect04.left = thumbnailClosedLeft;
		endRect04.right = endRect04.left + thumbnailClosedWidth;
		thumbnail04.setEndRect(endRect04);
		
		thumbnail04.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL04_START_DELAY);
		thumbnail04.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL04_DURATION);
		thumbnail04.setTranslationX(startRect04.left);
		thumbnail04.setTranslationY(startRect04.top);
		
		
		thumbnail05 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail05);
		thumbnail05.getLayoutParams().width   *= smallScale;
		thumbnail05.getLayoutParams().height  *= smallScale;
		
		Rect startRect05 = new Rect();
		startRect05.top = imageViewHeight;
		startRect05.bottom = startRect05.top + thumbnail05.getLayoutParams().height;
		startRect05.left = (int) (imageViewWidth * 0.1f);
		startRect05.right = startRect05.left + thumbnail05.getLayoutParams().width;
		thumbnail05.setStartRect(startRect05);
		
		Rect endRect05 = new Rect();
		endRect05.top = thumbnailClosedTop;
		endRect05.bottom = endRect05.top + thumbnailClosedHeight;
		endRect05.left = thumbnailClosedLeft;
		endRect05.right = endRect05.left + thumbnailClosedWidth;
		thumbnail05.setEndRect(endRect05);
		
		thumbnail05.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL05_START_DELAY);
		thumbnail05.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL05_DURATION);
		thumbnail05.setTranslationX(startRect05.left);
		thumbnail05.setTranslationY(startRect05.top);
		
		
		thumbnail06 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail06);
		thumbnail06.getLayoutParams().width   *= smallScale;
		thumbnail06.getLayoutParams().height  *= smallScale;
		
		Rect startRect06 = new Rect();
		startRect06.top = imageViewHeight;
		startRect06.bottom = startRect06.top + thumbnail06.getLayoutParams().height;
		startRect06.left = (int) (imageViewWidth * 0.54f);
		startRect06.right = startRect06.left + thumbnail06.getLayoutParams().width;
		thumbnail06.setStartRect(startRect06);
		
		Rect endRect06 = new Rect();
		endRect06.top = thumbnailClosedTop;
		endRect06.bottom = endRect06.top + thumbnailClosedHeight;
		endRect06.left = thumbnailClosedLeft;
		endRect06.right = endRect06.left + thumbnailClosedWidth;
		thumbnail06.setEndRect(endRect06);
		
		thumbnail06.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL06_START_DELAY);
		thumbnail06.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL06_DURATION);
		thumbnail06.setTranslationX(startRect06.left);
		thumbnail06.setTranslationY(startRect06.top);
		
		
		thumbnail07 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail07);
		thumbnail07.getLayoutParams().width   *= smallScale;
		thumbnail07.getLayoutParams().height  *= smallScale;
		
		Rect startRect07 = new Rect();
		startRect07.top = imageViewHeight;
		startRect07.bottom = startRect07.top + thumbnail07.getLayoutParams().height;
		// Across 01-08 the start left edges are the right-aligned spot and 52%, 42%, 10%, 10%,
		// 54%, 20% and 70% of the image width. The thumbnails therefore rise from scattered points
		// along the bottom edge.
		startRect07.left = (int) (imageViewWidth * 0.2f);
		startRect07.right = startRect07.left + thumbnail07.getLayoutParams().width;
		thumbnail07.setStartRect(startRect07);
		
		Rect endRect07 = new Rect();
		endRect07.top = thumbnailClosedTop;
		endRect07.bottom = endRect07.top + thumbnailClosedHeight;
		endRect07.left = thumbnailClosedLeft;
		endRect07.right = endRect07.left + thumbnailClosedWidth;
		thumbnail07.setEndRect(endRect07);
		
		thumbnail07.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL07_START_DELAY);
		thumbnail07.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL07_DURATION);
		thumbnail07.setTranslationX(startRect07.left);
		thumbnail07.setTranslationY(startRect07.top);
		
		
		thumbnail08 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail08);
		thumbnail08.getLayoutParams().width   *= smallScale;
		thumbnail08.getLayoutParams().height  *= smallScale;
		
		Rect startRect08 = new Rect();
		startRect08.top = imageViewHeight;
		startRect08.bottom = startRect08.top + thumbnail08.getLayoutParams().height;
		startRect08.left = (int) (imageViewWidth * 0.7f);
		startRect08.right = startRect08.left + thumbnail08.getLayoutParams().width;
		thumbnail08.setStartRect(startRect08);
		
		Rect endRect08 = new Rect();
		endRect08.top = thumbnailClosedTop;
		endRect08.bottom = endRect08.top + thumbnailClosedHeight;
		endRect08.left = thumbnailClosedLeft;
		endRect08.right = endRect08.left + thumbnailClosedWidth;
		thumbnail08.setEndRect(endRect08);
		
		thumbnail08.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL08_START_DELAY);
		thumbnail08.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL08_DURATION);
		thumbnail08.setTranslationX(startRect08.left);
		thumbnail08.setTranslationY(startRect08.top);
		
		
		// thumbnails 09-24 reuse the start and end rects of thumbnails 01-08
		thumbnail09 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail09);
		// Only the size is scaled here. The start and end geometry comes from thumbnail 01's
		// rects, whose sizes were taken from thumbnail 01, not from this view.
		thumbnail09.getLayoutParams().width   *= smallScale;
		thumbnail09.getLayoutParams().height  *= smallScale;
		
		// The same Rect instance goes to thumbnails 01, 09 and 17, so changing startRect01
		// afterwards would change the start of all three. The same holds for each rect of 01-08
		// and the thumbnails eight and sixteen positions after it.
		thumbnail09.setStartRect(startRect01);
		
		thumbnail09.setEndRect(endRect01);
		
		thumbnail09.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL09_START_DELAY);
		thumbnail09.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL09_DURATION);
		// Reusing startRect01's corner puts thumbnail 09 on the same spot as thumbnail 01 before
		// playback.
		thumbnail09.setTranslationX(startRect01.left);
		thumbnail09.setTranslationY(startRect01.top);


		thumbnail10 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail10);
		thumbnail10.getLayoutParams().width   *= smallScale;
		thumbnail10.getLayoutParams().height  *= smallScale;
		
		thumbnail10.setStartRect(startRect02);
		
		thumbnail10.setEndRect(endRect02);
		
		thumbnail10.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL10_START_DELAY);
		thumbnail10.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL10_DURATION);
		thumbnail10.setTranslationX(startRect02.left);
		thumbnail10.setTranslationY(startRect02.top);
		
		
		thumbnail11 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail11);
		thumbnail11.getLayoutParams().width   *= smallScale;
		thumbnail11.getLayoutParams().height  *= smallScale;
		
		thumbnail11.setStartRect(startRect03);
		
		thumbnail11.setEndRect(endRect03);
		
		thumbnail11.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL11_START_DELAY);
		thumbnail11.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL11_DURATION);
		thumbnail11.setTranslationX(startRect03.left);
		thumbnail11.setTranslationY(startRect03.top);
		
		
		thumbnail12 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail12);
		thumbnail12.getLayoutParams().width   *= smallScale;
		thumbnail12.getLayoutParams().height  *= smallScale;
		
		thumbnail12.setStartRect(startRect04);
		
		thumbnail12.setEndRect(endRect04);
		
		thumbnail12.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL12_START_DELAY);
		thumbnail12.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL12_DURATION);
		thumbnail12.setTranslationX(startRect04.left);
		thumbnail12.setTranslationY(startRect04.top);
		
		
		thumbnail13 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail13);
		thumbnail13.getLayoutParams().width   *= smallScale;
		thumbnail13.getLayoutParams().height  *= smallScale;
		
		thumbnail13.setStartRect(startRect05);
		
		thumbnail13.setEndRect(endRect05);
		
		thumbnail13.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL13_START_DELAY);
		thumbnail13.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL13_DURATION);
		thumbnail13.setTranslationX(startRect05.left);
		thumbnail13.setTranslationY(startRect05.top);
		
		
		thumbnail14 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail14);
		thumbnail14.getLayoutParams().width   *= smallScale;
		thumbnail14.getLayoutParams().height  *= smallScale;
		
		thumbnail14.setStartRect(startRect06);
		
		thumbnail14.setEndRect(endRect06);
		
		thumbnail14.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL14_START_DELAY);
		thumbnail14.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL14_DURATION);
		thumbnail14.setTranslationX(startRect06.left);
		thumbnail14.setTranslationY(startRect06.top);
		
		
		thumbnail15 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail15);
		thumbnail15.getLayoutParams().width   *= smallScale;
		thumbnail15.getLayoutParams().height  *= smallScale;
		
		thumbnail15.setStartRect(startRect07);
		
		thumbnail15.setEndRect(endRect07);
		
		thumbnail15.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL15_START_DELAY);
		thumbnail15.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL15_DURATION);
		thumbnail15.setTranslationX(startRect07.left);
		thumbnail15.setTranslationY(startRect07.top);
		
		
		thumbnail16 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail16);
		thumbnail16.getLayoutParams().width   *= smallScale;
		thumbnail16.getLayoutParams().height  *= smallScale;
		
		thumbnail16.setStartRect(startRect08);
		
		thumbnail16.setEndRect(endRect08);
		
		thumbnail16.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL16_START_DELAY);
		thumbnail16.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL16_DURATION);
		thumbnail16.setTranslationX(startRect08.left);
		thumbnail16.setTranslationY(startRect08.top);
		
		
		thumbnail17 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail17);
		thumbnail17.getLayoutParams().width   *= smallScale;
		// Thumbnails 17-24 repeat the 01-08 pattern a third time, each taking the rects of the
		// thumbnail sixteen positions earlier.
		thumbnail17.getLayoutParams().height  *= smallScale;
		
		thumbnail17.setStartRect(startRect01);
		
		thumbnail17.setEndRect(endRect01);
		
		thumbnail17.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL17_START_DELAY);
		thumbnail17.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL17_DURATION);
		thumbnail17.setTranslationX(startRect01.left);
		thumbnail17.setTranslationY(startRect01.top);


		thumbnail18 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail18);
		thumbnail18.getLayoutParams().width   *= smallScale;
		thumbnail18.getLayoutParams().height  *= smallScale;
		
		thumbnail18.setStartRect(startRect02);
		
		thumbnail18.setEndRect(endRect02);
		
		thumbnail18.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL18_START_DELAY);
		thumbnail18.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL18_DURATION);
		thumbnail18.setTranslationX(startRect02.left);
		thumbnail18.setTranslationY(startRect02.top);
		
		
		thumbnail19 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail19);
		thumbnail19.getLayoutParams().width   *= smallScale;
		thumbnail19.getLayoutParams().height  *= smallScale;
		
		thumbnail19.setStartRect(startRect03);
		
		thumbnail19.setEndRect(endRect03);
		
		thumbnail19.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL19_START_DELAY);
		thumbnail19.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL19_DURATION);
		thumbnail19.setTranslationX(startRect03.left);
		thumbnail19.setTranslationY(startRect03.top);
		
		
		thumbnail20 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail20);
		thumbnail20.getLayoutParams().width   *= smallScale;
		thumbnail20.getLayoutParams().height  *= smallScale;
		
		thumbnail20.setStartRect(startRect04);
		
		thumbnail20.setEndRect(endRect04);
		
		thumbnail20.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL20_START_DELAY);
		thumbnail20.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL20_DURATION);
		thumbnail20.setTranslationX(startRect04.left);
		thumbnail20.setTranslationY(startRect04.top);
		
		
		thumbnail21 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail21);
		thumbnail21.getLayoutParams().width   *= smallScale;
		thumbnail21.getLayoutParams().height  *= smallScale;
		
		thumbnail21.setStartRect(startRect05);
		
		thumbnail21.setEndRect(endRect05);
		
		thumbnail21.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL21_START_DELAY);
		thumbnail21.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL21_DURATION);
		thumbnail21.setTranslationX(startRect05.left);
		thumbnail21.setTranslationY(startRect05.top);
		
		
		thumbnail22 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail22);
		thumbnail22.getLayoutParams().width   *= smallScale;
		thumbnail22.getLayoutParams().height  *= smallScale;
		
		thumbnail22.setStartRect(startRect06);
		
		thumbnail22.setEndRect(endRect06);
		
		thumbnail22.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL22_START_DELAY);
		thumbnail22.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL22_DURATION);
		thumbnail22.setTranslationX(startRect06.left);
		thumbnail22.setTranslationY(startRect06.top);
		
		
		thumbnail23 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail23);
		thumbnail23.getLayoutParams().width   *= smallScale;
		thumbnail23.getLayoutParams().height  *= smallScale;
		
		thumbnail23.setStartRect(startRect07);
		
		thumbnail23.setEndRect(endRect07);
		
		thumbnail23.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL23_START_DELAY);
		thumbnail23.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL23_DURATION);
		thumbnail23.setTranslationX(startRect07.left);
		thumbnail23.setTranslationY(startRect07.top);
		
		
		thumbnail24 = (ThumbnailView) thumbnailWhole.findViewById(R.id.coach_guide_page06_imageview_thumbnail24);
		thumbnail24.getLayoutParams().width   *= smallScale;
		thumbnail24.getLayoutParams().height  *= smallScale;

		thumbnail24.setStartRect(startRect08);
		
		thumbnail24.setEndRect(endRect08);
		
		thumbnail24.setStartDelay(CoachGuideConstants.PAGE06_THUMBNAIL24_START_DELAY);
		thumbnail24.setDuration(CoachGuideConstants.PAGE06_THUMBNAIL24_DURATION);
		// After this, all 24 thumbnails sit at their start corners, and nothing moves until
		// playAll.
		thumbnail24.setTranslationX(startRect08.left);
		thumbnail24.setTranslationY(startRect08.top);
	}
	
	/**
	 * Calls applyStartPosition on all 24 thumbnails. Within this class stopAll is its only caller,
	 * after the animator has been ended.
	 */
	private void resetThumbnails() {
		
		thumbnail01.applyStartPosition();
		thumbnail02.applyStartPosition();
		thumbnail03.applyStartPosition();
		thumbnail04.applyStartPosition();
		thumbnail05.applyStartPosition();
		thumbnail06.applyStartPosition();
		thumbnail07.applyStartPosition();
		thumbnail08.applyStartPosition();
		thumbnail09.applyStartPosition();
		thumbnail10.applyStartPosition();
		thumbnail11.applyStartPosition();
		thumbnail12.applyStartPosition();
		thumbnail13.applyStartPosition();
		thumbnail14.applyStartPosition();
		thumbnail15.applyStartPosition();
		thumbnail16.applyStartPosition();
		thumbnail17.applyStartPosition();
		thumbnail18.applyStartPosition();
		thumbnail19.applyStartPosition();
		thumbnail20.applyStartPosition();
		thumbnail21.applyStartPosition();
		thumbnail22.applyStartPosition();
		thumbnail23.applyStartPosition();
		thumbnail24.applyStartPosition();
		
	}
	
	/**
	 * Builds a new AnimatorSet on every call, pairing each thumbnail's rect animator with its
	 * fade-out animator, 48 animators in all. The new set replaces the field, so stopAll reaches
	 * only the set from the latest call.
	 */
	public void playAll() {
		animator = new AnimatorSet();
		// playTogether starts every animator at the same moment, so their order in this list has
		// no effect on timing.
		animator.playTogether(
			thumbnail01.createRectAnimator(),thumbnail01.createFadeOutAnimator(),
			thumbnail02.createRectAnimator(),thumbnail02.createFadeOutAnimator(),
			thumbnail03.createRectAnimator(),thumbnail03.createFadeOutAnimator(),
			thumbnail04.createRectAnimator(),thumbnail04.createFadeOutAnimator(),
			thumbnail05.createRectAnimator(),thumbnail05.createFadeOutAnimator(),
			thumbnail06.createRectAnimator(),thumbnail06.createFadeOutAnimator(),
			thumbnail07.createRectAnimator(),thumbnail07.createFadeOutAnimator(),
			thumbnail08.createRectAnimator(),thumbnail08.createFadeOutAnimator(),
			
			thumbnail09.createRectAnimator(),thumbnail09.createFadeOutAnimator(),
			thumbnail10.createRectAnimator(),thumbnail10.createFadeOutAnimator(),
			thumbnail11.createRectAnimator(),thumbnail11.createFadeOutAnimator(),
			thumbnail12.createRectAnimator(),thumbnail12.createFadeOutAnimator(),
			thumbnail13.createRectAnimator(),thumbnail13.createFadeOutAnimator(),
			thumbnail14.createRectAnimator(),thumbnail14.createFadeOutAnimator(),
			thumbnail15.createRectAnimator(),thumbnail15.createFadeOutAnimator(),
			thumbnail16.createRectAnimator(),thumbnail16.createFadeOutAnimator(),
			thumbnail17.createRectAnimator(),thumbnail17.createFadeOutAnimator(),
			thumbnail18.createRectAnimator(),thumbnail18.createFadeOutAnimator(),
			thumbnail19.createRectAnimator(),thumbnail19.createFadeOutAnimator(),
			thumbnail20.createRectAnimator(),thumbnail20.createFadeOutAnimator(),
			thumbnail21.createRectAnimator(),thumbnail21.createFadeOutAnimator(),
			thumbnail22.createRectAnimator(),thumbnail22.createFadeOutAnimator(),
			thumbnail23.createRectAnimator(),thumbnail23.createFadeOutAnimator(),
			thumbnail24.createRectAnimator(),thumbnail24.createFadeOutAnimator()
				);
		animator.start();
	}
	
	/**
	 * Also works before any playAll: when the field is null it skips straight to resetting the
	 * thumbnails.
	 */
	public void stopAll() {
		if (animator != null) {
			// Listeners are removed first so that end() does not deliver its end callbacks to
			// them.
			animator.removeAllListeners();
			// end() jumps every animator to its final value, which leaves each thumbnail at its
			// end state; the reset below then moves them back.
			animator.end();
		}
		
		animator = null;
		
		// This must come after end(). Resetting first would let end() push the thumbnails back to
		// their final values.
		resetThumbnails();
	}
}
