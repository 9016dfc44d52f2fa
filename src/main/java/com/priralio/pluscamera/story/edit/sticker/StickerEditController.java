/*
 * Wires the sticker picker of an edit screen: a title pager of categories drives a paged sticker
 * grid with dot indicators and arrow buttons. Chosen stickers are decoded and added to a
 * StickerView, while a list of StickerItem records follows them. The package-private fields are
 * shared with the listener classes, which read and change them. setup must run before any other
 * call, and loadStickers must run before attaching, or no records are kept.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrara.imageanalysis.sticker.model.StickerItem;
import com.obrara.imageanalysis.model.sticker.Sticker;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.sticker.StickerView;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.views.CustomPagerTitleStrip;

import java.io.File;
import java.util.ArrayList;

public class StickerEditController implements StickerView.OnStickerChangeListener {

	public static int maxSize = 1024;
	/**
	 * Per-frame duration for animated stickers, passed to the sticker view and used, in
	 * milliseconds, for the frames of thumbnail AnimationDrawables.
	 */
	public static int FRAME_DURATION = 165;

	ViewPager titlePager;
	ViewPager stickerPager;
	LinearLayout indicatorLayout;

	CategoryPagerAdapter titlePagerAdapter;
	StickerPagerAdapter stickerPagerAdapter;

	CustomPagerTitleStrip titleStrip;
	Context context;
	
	GestureDetector gestureDetector;

	int pageCount = 0;

	View.OnClickListener previousClickListener = new PreviousPageClickListener(this);

	View.OnClickListener nextClickListener = new NextPageClickListener(this);

	/**
	 * Set by a backward fling and cleared by the title page listener after it opens the previous
	 * category on its last sticker page.
	 */
	boolean wrapToLast = false;

	public ArrayList<StickerItem> stickers;
	private StickerView stickerView;
	
	/**
	 * Activity의 context와 포함하고 있는 view를 인자로 받아 초기화 한다.
	 * @param activity
	 * @param rootView
	 */
	public void setup(FragmentActivity activity, View rootView) {
		context = activity;
		stickerView = (StickerView) rootView.findViewById(R.id.sticker_view);
		indicatorLayout = (LinearLayout) rootView.findViewById(R.id.edit_stikcer_indicator);

		// The category adapter gets the application context, while the sticker adapter gets the
		// activity, whose type the click listener checks.
		titlePagerAdapter = new CategoryPagerAdapter(activity.getApplicationContext());
		titlePager = (ViewPager) rootView.findViewById(R.id.title_pager);
		titlePager.setAdapter(titlePagerAdapter);
		titlePager.setOnPageChangeListener(titlePageListener);
		pageCount = titlePagerAdapter.getCount();

		stickerPagerAdapter = new StickerPagerAdapter(activity, null);
		stickerPager = (ViewPager) rootView.findViewById(R.id.pager);
		stickerPager.setAdapter(stickerPagerAdapter);
		stickerPager.setOnPageChangeListener(stickerPageListener);

		titleStrip = (CustomPagerTitleStrip) rootView.findViewById(R.id.pager_title_strip);
		titleStrip.setLeftClickListener(previousClickListener);
		titleStrip.setRightClickListener(nextClickListener);
		
		// Selecting page 1 fires the title page listener, which fills the sticker pager,
		// indicators and arrows, so this must follow the adapter and strip setup above.
		titlePager.setCurrentItem(1); // 기본 페이지
		
		stickerView.setTextStickerTextSize(15);

		stickerView.setOnStickerChangeListener(this);

		stickerPager.setOnTouchListener(new GestureTouchListener(this));
		
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	public void release() {
		stickerView.clearStickers();
		stickerView.releaseBitmaps();

		stickerPagerAdapter.release();
	}

	private Toast toast;
	public void attachSticker(Sticker selectedSticker, String exportedSticker) {
		if (selectedSticker != null) {
			if (selectedSticker.framePaths != null && !selectedSticker.framePaths.isEmpty()) {
				// With frames, the limit of 30 shrinks by the frame count: 5 frames allow
				// attaching only while the view holds at most 25 image stickers.
				if (stickerView.getImageStickerCount() > 30 - selectedSticker.framePaths.size()) {
					// 이미 스티커가 있는경우 기본 로직이 정지 됨... 해당 스티커 갯수를 제외한 다른 스티커가 있으면 정지
					if (toast == null)
						toast = Toast.makeText(context.getApplicationContext(), R.string.sticker_attach_limit_over,
								Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
			} else if (stickerView.getImageStickerCount() >= 30) {
				// One Toast is created lazily and reused, so each rejection shows the same
				// instance.
				if (toast == null)
					toast = Toast.makeText(context.getApplicationContext(), R.string.sticker_attach_limit_over,
							Toast.LENGTH_SHORT);
				toast.show();
				return;
			}

			StickerHistory history = StickerHistory.getInstance(context);
			// Recorded in the persisted history before any decoding.
			history.add(selectedSticker);

			String packageName = context.getPackageName();
			// A path with no dot is a drawable resource name; any dot, such as a file extension,
			// marks a file path.
			String[] pathParts = selectedSticker.path.split("\\.");
			Bitmap sticker = null;
			Bitmap[] animatedSticker = null;
			if (pathParts.length == 1) {
				int id = context.getResources().getIdentifier(pathParts[0], "drawable", packageName);

				sticker = BitmapFactory.decodeResource(context.getResources(), id);
			}
			else {
				// File-based stickers need exportedSticker; without it nothing is added to the
				// view or to the records.
				if (exportedSticker == null)
					return;

				// Every frame file is decoded into one array; a frame that fails to decode stays
				// null.
				if (selectedSticker.framePaths != null && !selectedSticker.framePaths.isEmpty()) {
					animatedSticker = new Bitmap[selectedSticker.framePaths.size()];
					for (int i = 0; i < selectedSticker.framePaths.size(); i++) {
						animatedSticker[i] = BitmapFactory.decodeFile(selectedSticker.framePaths.get(i));
					}
				} else {
					File file = new File(selectedSticker.path);
					if (file.exists()) {
						sticker = BitmapFactory.decodeFile(selectedSticker.path);
					} else {
						Logger.error("tagtag", "not sticker file");
					}
				}
			}

			if (sticker != null) {
				// Missing sizes are filled from the decoded bitmap so the appended record carries
				// real dimensions.
				if (selectedSticker.width < 1 || selectedSticker.height < 1) {
					// 스티커 설정값이 잘못되어 있으면 이미지 파일에서 읽는 값으로 설정
					selectedSticker.width = sticker.getWidth();
					selectedSticker.height = sticker.getHeight();
				}
				stickerView.addImageSticker(sticker); // 이미지 스티커 추가 
			}
			if (animatedSticker != null && animatedSticker.length > 0) {
				if ((selectedSticker.width < 1 || selectedSticker.height < 1) && animatedSticker[0] != null) {
					// 애니메이션 스티커 설정값이 잘못되어 있으면 이미지 파일에서 읽는 값으로 설정
					selectedSticker.width = animatedSticker[0].getWidth();
					selectedSticker.height = animatedSticker[0].getHeight();
				}
				stickerView.addAnimatedSticker(animatedSticker, null, FRAME_DURATION);
			}

			// A record is appended only when something was added to the view, keeping the list in
			// step with it.
			if (sticker != null || (animatedSticker != null && animatedSticker.length > 0))
				appendSticker(selectedSticker);
		}
	}

	public void appendSticker(Sticker sticker) {
		if (stickers != null) {
			StickerItem add = new StickerItem();
			// Every record copies the canvas size of the first one; only a record added to an
			// empty list takes the view's current size.
			if (stickers.size() != 0) {
				add.canvasHeight = stickers.get(0).canvasHeight;
				add.canvasWidth = stickers.get(0).canvasWidth;
			}
			else {
				add.canvasHeight = stickerView.getHeight();
				add.canvasWidth = stickerView.getWidth();
			}

			add.id = sticker.id;
			add.position.x = sticker.positionX;
			add.position.y = sticker.positionY;
			add.path = sticker.path;
			add.framePaths = sticker.framePaths;
			add.rotation = 0;
			add.scale = 1F;
			add.type = sticker.type;
			add.width = sticker.width;
			add.height = sticker.height;

			stickers.add(add);
		}
	}

	/**
	 * Adopts faceInfo's list by reference, so later edits change faceInfo.editInfo.stickers
	 * itself.
	 */
	public void loadStickers(FaceInfo faceInfo) {
		if (stickers != null)
			stickers = null;

		// Without edit info a new empty list is used, so appendSticker always has a list after
		// this call.
		if (faceInfo != null && faceInfo.editInfo != null && faceInfo.editInfo.stickers != null)
			stickers = faceInfo.editInfo.stickers;
		else
			stickers = new ArrayList<StickerItem>();
	}

	public ArrayList<StickerItem> getStickers() {
		return stickers;
	}

	/**
	 * titlePagerAdapter를 다시 불러온다.
	 * 
	 * @param needReset : 1번 페이지로 이동하려면 true
	 */
	public void refresh(boolean needReset) {
		// Saved first because detaching the adapter returns the pager to page 0.
		int current = titlePager.getCurrentItem();
		titlePagerAdapter.reload();
		// The title strip places its titles again only when the page or its offset changes, so new
		// titles under the same page would keep the old titles' widths; a new adapter places them.
		titlePager.setAdapter(null);
		titlePager.setAdapter(titlePagerAdapter);
		titlePager.setCurrentItem(current, false);
		if (needReset) {
			titlePager.setCurrentItem(1);
			// Called directly because setCurrentItem raises no selection when the pager is already
			// on page 1, yet the sticker grid must show the reloaded category.
			titlePageListener.onPageSelected(1);
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new PageFlingListener(this);

	private ViewPager.OnPageChangeListener titlePageListener = new IndicatorPageChangeListener(this);

	private ViewPager.OnPageChangeListener stickerPageListener = new IndicatorSelectionListener(this);

	@Override
	public void onStickerOrderChanged(boolean isMove, int addIndex, int deleteIndex) {
		// A move shifts the record at deleteIndex to the end; for example, [A, B, C] with
		// deleteIndex 0 becomes [B, C, A]. Other changes leave the list alone.
		if (isMove) {
			if (stickers != null) {
				StickerItem deleteSticker = stickers.remove(deleteIndex);
				stickers.add(deleteSticker);
			}
		}
	}

	@Override
	public void onStickerTouchEnded() {}

	@Override
	public void onStickerTouchStarted() {}

	@Override
	public void onStickerRemoved(int index) {
		// An index past the end of the list is ignored.
		if (stickers != null && stickers.size() > index) {
			stickers.remove(index);
		}
	}
}
