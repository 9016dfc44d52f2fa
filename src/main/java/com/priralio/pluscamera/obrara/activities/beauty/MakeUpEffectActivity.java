/*
 * Lets the user add paired blush and eyelash stickers to the cached photo, placed from the
 * selected face's landmark rectangles. Setup inflates the layout and stacks a sticker view over a
 * zoomable image view, giving both the same ScalableViewController; it also reads the FaceInfo
 * that all placement math depends on. Tapping a cheek or eyelash swatch removes that category's
 * previous pair of stickers. It then adds a left sticker and a mirrored right one, sized to the
 * cheeks or eyes, and animates two overlay copies from the swatch to their targets. The two seek
 * bars follow the selected sticker's image alpha, and completing draws the stickers into the
 * cached bitmap itself.
 */
package com.priralio.pluscamera.obrara.activities.beauty;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrara.imageframework.cosmetic.FaceDetectionManager;
import com.obrara.imageframework.cosmetic.FaceInfo;
import com.obrara.imageframework.cosmetic.SelectFaceImageView;
import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.imageframework.view.ScalableViewController;
import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.ImageAreaListener;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

public class MakeUpEffectActivity extends KiwiBaseActivity implements StickerView.OnStickerListener  {
	private View bottomMenuLayout;

	private ViewGroup bgLayout;
	private ImageView showOriginalButton;
	private SelectFaceImageView faceImageView;
	StickerView stickerView;
	ZoomAndCropImageView zoomCropImageView;
	private ScalableViewController scalableViewController;

	private View cheekControllerLayout;
	private View eyelashControllerLayout;
	private View cheekButtonLayout;
	private View eyelashButtonLayout;
	private SeekBar cheekSeekBar;
	private SeekBar eyelashSeekBar;

	private HorizontalScrollView cheekScrollLayout;
	private HorizontalScrollView eyelashScrollLayout;

	ImageView leftStickerAnimView;
    ImageView rightStickerAnimView;

	private FaceInfo faceInfo;

	/**
	 * Each of these four fields holds a sticker ID from getStickerId, not a list position, or -1
	 * when there is no such sticker; the position is looked up again with getStickerIndex before
	 * each removal.
	 */
	private int eyelashStickerIndex = -1;
    private int eyelashStickerIndex2 = -1;
    private int cheekStickerIndex = -1;
    private int cheekStickerIndex2 = -1;

    private ViewGroup cheekLayout;
    private ViewGroup eyelashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a cached photo there is nothing to edit, so the activity finishes before any
        // view is created.
        if (BitmapCache.getInstance().getBitmap() == null) {
            finish();
            return;
        }
        if (!isFinishing()) {
        	// Despite its name, setKeepScreenOn inflates the layout and binds the view fields; the
        	// faceImageView lines below depend on it having run.
        	setKeepScreenOn();
        }
        // The selected face is read once here; every cheek and eyelash placement below
        // dereferences faceInfo and its rectangles.
        faceInfo = FaceDetectionManager.getInstance(getApplicationContext()).getSelectedFace();
        faceImageView.setEnabled(false);
        faceImageView.setVisibility(View.GONE);
    }

    /**
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        // Re-lays out the stickers after a configuration change, then forces a redraw.
        stickerView.updateLayout();
        stickerView.invalidate();
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    private void setKeepScreenOn() {
        setContentView(R.layout.obrara_activity_makeup_effect);

        // 공통 초기화
        bgLayout = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(bgLayout);

        // 이미지 셋팅
        zoomCropImageView = (ZoomAndCropImageView) findViewById(R.id.image_view);
        zoomCropImageView.setImageRatio(0);
        zoomCropImageView.setImageBitmap(BitmapCache.getInstance().getBitmap());
        zoomCropImageView.setEnabled(false);
        zoomCropImageView.setOnTouchListener(new MakeUpTouchListener(this));

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setCloseButtonLocation(0);
        stickerView.setScaleButtonLocation(3);
        stickerView.setStickerSelectionColorWithWidth(-1, 5f);
        stickerView.setCloseImage(R.drawable.sticker_x_nor, R.drawable.sticker_x_sel);
        stickerView.setScaleImage(R.drawable.sticker_rotate_nor, R.drawable.sticker_rotate_sel);
        // Registers this activity for sticker callbacks, which is how onStickerSelectionChanged
        // drives the seek bars.
        stickerView.setOnStickerListener(this);
        stickerView.setStickerScale(0.01f, 5.0f);
        stickerView.setStickerDefaultScale(1.0f);
        // ImageAreaListener is handed both views and runs on each layout change of the image view.
        zoomCropImageView.addOnLayoutChangeListener(new ImageAreaListener(zoomCropImageView, stickerView));

        cheekSeekBar = (SeekBar) findViewById(R.id.makeup_effect_cheek_seek_bar);
        cheekSeekBar.setOnSeekBarChangeListener(new CheekSeekBarListener(this));
        eyelashSeekBar = (SeekBar) findViewById(R.id.makeup_effect_eyelish_seek_bar);
        eyelashSeekBar.setOnSeekBarChangeListener(new EyelashSeekBarListener(this));
        // Both sliders stay disabled until onStickerSelectionChanged reports a selected sticker.
        cheekSeekBar.setEnabled(false);
        eyelashSeekBar.setEnabled(false);

        showOriginalButton = (ImageView) findViewById(R.id.show_original);
        ViewBackgroundUtils.setBackgroundDrawable(showOriginalButton, createBlurredBackground());
        showOriginalButton.setOnTouchListener(new MakeUpVisibilityTouchListener(this));

        cheekControllerLayout = findViewById(R.id.makeup_effect_cheek_controller_layout);
        eyelashControllerLayout = findViewById(R.id.makeup_effect_eyelish_controller_layout);
        cheekButtonLayout = findViewById(R.id.makeup_effect_cheek_button_layout);
        eyelashButtonLayout = findViewById(R.id.makeup_effect_eyelish_button_layout);
        cheekButtonLayout.setSelected(true);

        scalableViewController = new ScalableViewController(this);
        scalableViewController.setOnInvalidateListener(new MakeUpViewRefreshListener(this));
        stickerView.setScalableTouch(true);

        // The image view and the sticker view receive the same controller instance.
        zoomCropImageView.setScalableViewController(scalableViewController);
        stickerView.setScalableViewController(scalableViewController);
        stickerView.setEnableUnselectedSticker(false);

        // Bound here but hidden and disabled in onCreate.
        faceImageView = (SelectFaceImageView) findViewById(R.id.face_image_view);

        // Both swatch handlers reuse these two views as the moving copies of the left and right
        // sticker.
        leftStickerAnimView = (ImageView) findViewById(R.id.left_sticker_traslate_animation);
        rightStickerAnimView = (ImageView) findViewById(R.id.right_sticker_traslate_animation);
        bottomMenuLayout = findViewById(R.id.bottom_menu_layout);
        cheekScrollLayout = (HorizontalScrollView) findViewById(R.id.cheek_scroll_layout);
        eyelashScrollLayout = (HorizontalScrollView) findViewById(R.id.eyelash_scroll_layout);

        cheekLayout = (ViewGroup) findViewById(R.id.cheek_layout);
        eyelashLayout = (ViewGroup) findViewById(R.id.eyelash_layout);

    }

    public void onBtnClick(View v) {
        finishWithTransition();
    }

    /**
     * Shows only the cheek controls and deselects any sticker; the eyelash handler below is its
     * mirror.
     */
    public void onCheekMenuButtonClicked(View v) {
    	cheekControllerLayout.setVisibility(View.VISIBLE);
    	eyelashControllerLayout.setVisibility(View.GONE);
    	cheekButtonLayout.setSelected(true);
    	eyelashButtonLayout.setSelected(false);
    	stickerView.unselectSticker();
    }

    public void onEyelashMenuButtonClicked(View v) {
    	cheekControllerLayout.setVisibility(View.GONE);
    	eyelashControllerLayout.setVisibility(View.VISIBLE);
    	cheekButtonLayout.setSelected(false);
    	eyelashButtonLayout.setSelected(true);
    	stickerView.unselectSticker();
    }

    public void onCheekButtonClicked(View v) {
        try {
            // Clears the selected state on every swatch in the row so that only the tapped view v
            // stays highlighted.
            for (int i = 0; i < cheekLayout.getChildCount(); i++) {
                View view = cheekLayout.getChildAt(i);
                view.setSelected(false);
            }
            v.setSelected(true);

            stickerView.setEditMode(true, true, true);

            // Removes the previous cheek pair by ID. If getStickerIndex returns -1, the sticker is
            // already gone and only the stored ID is reset.
            if (cheekStickerIndex != -1) {
                int position = stickerView.getStickerIndex(cheekStickerIndex);
                if (position != -1) {
                    stickerView.removeSticker(position);
                }
                cheekStickerIndex = -1;
            }
            if (cheekStickerIndex2 != -1) {
                int position = stickerView.getStickerIndex(cheekStickerIndex2);
                if (position != -1) {
                    stickerView.removeSticker(position);
                }
                cheekStickerIndex2 = -1;
            }

            // The sticker image is the swatch's own background bitmap. A swatch that is not an
            // ImageView with a BitmapDrawable background throws here; the old pair is already
            // removed by then, and the catch adds nothing.
            Bitmap bmp = ((BitmapDrawable) ((ImageView) v).getBackground()).getBitmap();
            Bitmap bmp2 = flipBitmap(bmp);

            // Converts face-image coordinates to sticker-view coordinates; the one factor is
            // applied to both x and y.
            float scaleBitmapWidth = stickerView.getWidth() / faceInfo.imageWidth;

            int index = stickerView.addSticker(bmp);
            cheekStickerIndex = stickerView.getStickerId(index);

            float x = faceInfo.leftCheekRect.left * scaleBitmapWidth;
            float y = faceInfo.leftCheekRect.top * scaleBitmapWidth;

            // The sticker's scaled width equals the cheek's on-screen width. Example: factor 2,
            // cheek left 100, top 300, width 150 and a 100×80 bitmap give x 200, y 600, ratio 3
            // and centre (200 + 150, 600 + 120) = (350, 720).
            float ratio = (faceInfo.leftCheekRect.width() * scaleBitmapWidth) / bmp.getWidth();
            stickerView.setStickerScale(index, ratio);
            // (x, y) is the scaled sticker's top-left corner; setStickerPosition takes its centre.
            stickerView.setStickerPosition(index, x + bmp.getWidth() * ratio / 2, y + bmp.getHeight() * ratio / 2);
            // Both stickers start with image alpha 0; onStickerSelectionChanged later copies the
            // selected sticker's alpha into the sliders.
            stickerView.setStickerImageAlpha(index, 0);

            int index2 = stickerView.addSticker(bmp2);
            cheekStickerIndex2 = stickerView.getStickerId(index2);

            float x2 = faceInfo.rightCheekRect.left * scaleBitmapWidth;
            float y2 = faceInfo.rightCheekRect.top * scaleBitmapWidth;

            // Divides by bmp's width; bmp2 is a same-sized flipped copy, so the result is the
            // same.
            float ratio2 = (faceInfo.rightCheekRect.width() * scaleBitmapWidth) / bmp.getWidth();
            stickerView.setStickerScale(index2, ratio2);
            stickerView.setStickerPosition(index2, x2 + bmp.getWidth() * ratio2 / 2, y2 + bmp.getHeight() * ratio2 / 2);
            stickerView.setStickerImageAlpha(index2, 0);

            leftStickerAnimView.setImageBitmap(bmp);

            // Starts from the swatch's place on screen: its left within the row, plus the scroll
            // view's left, minus the scroll offset. A swatch at 600 in a row scrolled by 250,
            // inside a scroll view at 20, starts at x 370.
            float startPositionX = v.getLeft() + cheekScrollLayout.getLeft() - cheekScrollLayout.getScrollX();
            float startPositionY = bottomMenuLayout.getTop() + v.getTop();
            // Targets the sticker's top-left corner, not the centre given to setStickerPosition,
            // shifted by the sticker view's own offset.
            float finalPositionX = x + stickerView.getLeft();
            float finalPositionY = y + stickerView.getTop();

            leftStickerAnimView.setX(startPositionX);
            leftStickerAnimView.setY(startPositionY);
            // With the pivot at the top-left, scaling by ratio keeps x and y at the scaled image's
            // top-left, so the copy lands exactly on the target.
            leftStickerAnimView.setPivotX(0.0f);
            leftStickerAnimView.setPivotY(0.0f);
            leftStickerAnimView.setScaleX(ratio);
            leftStickerAnimView.setScaleY(ratio);
            leftStickerAnimView.setAlpha(0.5f);
            leftStickerAnimView.setVisibility(View.VISIBLE);

            ObjectAnimator animX = ObjectAnimator.ofFloat(leftStickerAnimView, "x", finalPositionX);
            ObjectAnimator animY = ObjectAnimator.ofFloat(leftStickerAnimView, "y", finalPositionY);

            // The listener receives list positions here, not the IDs kept in the fields.
            final int leftBitmapIndex = index;

            // 스티커2 애니메이션 시작
            rightStickerAnimView.setImageBitmap(bmp2);
            startPositionX = v.getLeft() + cheekScrollLayout.getLeft() - cheekScrollLayout.getScrollX();
            startPositionY = bottomMenuLayout.getTop() + v.getTop();
            finalPositionX = x2 + stickerView.getLeft();
            finalPositionY = y2 + stickerView.getTop();

            rightStickerAnimView.setX(startPositionX);
            rightStickerAnimView.setY(startPositionY);
            rightStickerAnimView.setPivotX(0.0f);
            rightStickerAnimView.setPivotY(0.0f);
            rightStickerAnimView.setScaleX(ratio2);
            rightStickerAnimView.setScaleY(ratio2);
            rightStickerAnimView.setAlpha(0.5f);
            rightStickerAnimView.setVisibility(View.VISIBLE);

            ObjectAnimator animX2 = ObjectAnimator.ofFloat(rightStickerAnimView, "x", finalPositionX);
            ObjectAnimator animY2 = ObjectAnimator.ofFloat(rightStickerAnimView, "y", finalPositionY);

            final int rightBitmapIndex = index2;

            AnimatorSet set = new AnimatorSet();
            // All four moves run at once, so both copies fly together.
            set.playTogether(animX, animY, animX2, animY2);
            set.addListener(new StickerFirstAnimatorListener(this, leftBitmapIndex, rightBitmapIndex));
            set.start();

        } catch (ClassCastException e) {
            // A failed cast ends the handler silently; unlike the eyelash handler, no finally
            // block resets edit mode.
            return;
        }
    }

    /**
     * Same flow as the cheek handler, but the image is a drawable resource named by the swatch's
     * tag and is placed against the eye rectangles.
     */
    public void onEyelashButtonClicked(View v) {
        try {
            for (int i = 0; i < eyelashLayout.getChildCount(); i++) {
                View view = eyelashLayout.getChildAt(i);
                view.setSelected(false);
            }
            v.setSelected(true);

            stickerView.setEditMode(true, true, true);

            if (eyelashStickerIndex != -1) {
                int position = stickerView.getStickerIndex(eyelashStickerIndex);
                if (position != -1) {
                    stickerView.removeSticker(position);
                }
                eyelashStickerIndex = -1;
            }
            if (eyelashStickerIndex2 != -1) {
                int position = stickerView.getStickerIndex(eyelashStickerIndex2);
                if (position != -1) {
                    stickerView.removeSticker(position);
                }
                eyelashStickerIndex2 = -1;
            }

            // A tag that is not a String fails this cast and goes to the catch; BitmapLoader turns
            // the tag into a resource ID.
            String tag = (String)v.getTag();
            int drawableId = BitmapLoader.getResourceId(this, tag);

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableId);
            Bitmap bmp2 = flipBitmap(bmp);

            float scaleBitmapWidth = stickerView.getWidth() / faceInfo.imageWidth;

            // 왼쪽 눈
            float ratio = (faceInfo.leftEyeRect.width() * 0.8f * scaleBitmapWidth) / bmp.getWidth();

            float x = faceInfo.leftEyeRect.left * scaleBitmapWidth;
            // The lash is 80% of the eye's width, and subtracting its scaled height puts its
            // bottom edge on the eye's vertical middle. Example: eye top 100, height 40, factor 2,
            // bitmap height 30 and ratio 2 give y = 200 + 40 - 60 = 180, and bottom 240 = (100 +
            // 20) × 2.
            float y = faceInfo.leftEyeRect.top * scaleBitmapWidth + (faceInfo.leftEyeRect.height() * scaleBitmapWidth / 2.0f) - (bmp.getHeight() * ratio);

            int index = stickerView.addSticker(bmp);
            eyelashStickerIndex = stickerView.getStickerId(index);

            stickerView.setStickerPosition(index, x + bmp.getWidth() * ratio / 2, y + bmp.getHeight() * ratio / 2);
            stickerView.setStickerScale(index, ratio);
            stickerView.setStickerImageAlpha(index, 0);

            // 오른쪽눈
            float ratio2 = (faceInfo.rightEyeRect.width() * 0.8f * scaleBitmapWidth) / bmp.getWidth();
            float x2 = faceInfo.rightEyeRect.left * scaleBitmapWidth + faceInfo.rightEyeRect.width() / 5.0f;
            float y2 = faceInfo.rightEyeRect.top * scaleBitmapWidth + (faceInfo.rightEyeRect.height() * scaleBitmapWidth / 2.0f) - (bmp.getHeight() * ratio2);

            int index2 = stickerView.addSticker(bmp2);
            eyelashStickerIndex2 = stickerView.getStickerId(index2);

            stickerView.setStickerPosition(index2, x2 + bmp.getWidth() * ratio2 / 2, y2 + bmp.getHeight() * ratio2 / 2);
            stickerView.setStickerScale(index2, ratio2);
            stickerView.setStickerImageAlpha(index2, 0);

            // 왼쪽눈 애니메이션 시작
            leftStickerAnimView.setImageBitmap(bmp);

            // Same swatch-to-target start point as the cheek case, measured against the eyelash
            // row's scroll position.
            float startPositionX = v.getLeft() + eyelashScrollLayout.getLeft() - eyelashScrollLayout.getScrollX();
            float startPositionY = bottomMenuLayout.getTop() + v.getTop();
            float finalPositionX = x + stickerView.getLeft();
            float finalPositionY = y + stickerView.getTop();

            leftStickerAnimView.setX(startPositionX);
            leftStickerAnimView.setY(startPositionY);
            leftStickerAnimView.setPivotX(0.0f);
            leftStickerAnimView.setPivotY(0.0f);
            leftStickerAnimView.setScaleX(ratio);
            leftStickerAnimView.setScaleY(ratio);
            leftStickerAnimView.setAlpha(0.5f);
            leftStickerAnimView.setVisibility(View.VISIBLE);

            ObjectAnimator animX = ObjectAnimator.ofFloat(leftStickerAnimView, "x", finalPositionX);
            ObjectAnimator animY = ObjectAnimator.ofFloat(leftStickerAnimView, "y", finalPositionY);

            final int leftBitmapIndex = index;

            // 스티커2 애니메이션 시작
            rightStickerAnimView.setImageBitmap(bmp2);
            startPositionX = v.getLeft() + eyelashScrollLayout.getLeft() - eyelashScrollLayout.getScrollX();
            startPositionY = bottomMenuLayout.getTop() + v.getTop();
            finalPositionX = x2 + stickerView.getLeft();
            finalPositionY = y2 + stickerView.getTop();

            rightStickerAnimView.setX(startPositionX);
            rightStickerAnimView.setY(startPositionY);
            rightStickerAnimView.setPivotX(0.0f);
            rightStickerAnimView.setPivotY(0.0f);
            rightStickerAnimView.setScaleX(ratio2);
            rightStickerAnimView.setScaleY(ratio2);
            rightStickerAnimView.setAlpha(0.5f);
            rightStickerAnimView.setVisibility(View.VISIBLE);

            ObjectAnimator animX2 = ObjectAnimator.ofFloat(rightStickerAnimView, "x", finalPositionX);
            ObjectAnimator animY2 = ObjectAnimator.ofFloat(rightStickerAnimView, "y", finalPositionY);

            final int rightBitmapIndex = index2;

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animX, animY, animX2, animY2);
            set.addListener(new StickerSecondAnimatorListener(this, leftBitmapIndex, rightBitmapIndex));
            set.start();
        } catch (ClassCastException e) {
            return;
        } finally {
            // Runs on success and after a caught cast failure alike, so edit mode is off again as
            // soon as the animation starts.
            stickerView.invalidate();
            stickerView.setEditMode(false, false, false);
        }
    }

    /**
     * Draws the stickers straight into the cached bitmap, so that bitmap must be mutable, as a
     * Canvas requires.
     */
    public void onCompleteButtonClicked(View v) {
        Toast.makeText(getApplicationContext(), R.string.obrara_toast_message_makeup, Toast.LENGTH_SHORT).show();
    	Bitmap bitmap = BitmapCache.getInstance().getBitmap();
        Canvas c = new Canvas(bitmap);

        c.save();
        // Maps sticker-view coordinates to bitmap pixels: a 2160×2880 bitmap under a 1080×1440
        // view scales by 2 on each axis.
        c.scale(bitmap.getWidth() / (float)stickerView.getWidth(), bitmap.getHeight() / (float)stickerView.getHeight());
        stickerView.drawStickers(c, true);
        c.restore();

        setResult(Activity.RESULT_OK);

        finishWithTransition();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding src mirrored left to right:
     * translating by the width and then scaling x by -1 sends source column x to width - x.
     */
    private static Bitmap flipBitmap(Bitmap src) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(bitmap.getWidth(), 0);
        canvas.scale(-1, 1);
        canvas.drawBitmap(src, 0, 0, null);

        return bitmap;
    }

	@Override
	public void onStickerUpdated() {
	}

	@Override
	public void onStickerReleased() {
	}

	@Override
	public void onStickerSelectionChanged(boolean selected, int selectRectWidth, int selectRectHeight) {
		// Both sliders track the one selected sticker's alpha, whichever panel is showing; with
		// nothing selected, both are disabled.
		if (selected) {
			cheekSeekBar.setEnabled(true);
			eyelashSeekBar.setEnabled(true);
			cheekSeekBar.setProgress(stickerView.getSelectedStickerImageAlpha());
			eyelashSeekBar.setProgress(stickerView.getSelectedStickerImageAlpha());
		} else {
			cheekSeekBar.setEnabled(false);
			eyelashSeekBar.setEnabled(false);
		}
	}

	@Override
	public void onStickerMoved(int deltaY) {
	}
}
