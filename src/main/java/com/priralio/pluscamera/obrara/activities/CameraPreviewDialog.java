/*
 * Shows a full-screen preview of the bitmap held in BitmapCache after a capture or a picked image,
 * with buttons that open edit screens, share, open the gallery, delete or save. onCreate reads the
 * arguments and, outside the ubox and plain-capture modes, moves the incoming file to a fresh
 * storage path once. Edit screens are started through the host activity with request codes that
 * onActivityResult checks; an OK result reloads the bitmap from BitmapCache and enables save and
 * cancel. Saving picks a destination by mode, stores a result code and intent in fields, and may
 * run a media scan first. dismiss plays a 300 ms exit animation, and PreviewDismissListener hands
 * the stored result to the host when it ends.
 */
package com.priralio.pluscamera.obrara.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrara.imageframework.util.BitmapLoader;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.Util;
import com.priralio.pluscamera.obrara.Constants;
import com.priralio.pluscamera.obrara.activities.beauty.BeautyEffectActivity;
import com.priralio.pluscamera.obrara.activities.crop.CropActivity;
import com.priralio.pluscamera.obrara.dialog.ConfirmDialog;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.storage.FileHelper;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.priralio.pluscamera.popup.MainEventPopup;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.ui.gallery2.MediaDataManager;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CameraPreviewDialog extends DialogFragment {
	private static final String TAG = CameraPreviewDialog.class.getSimpleName();

	public static final String EXTRA_IMAGE_PATH = "extra_image_path";
	public static final String EXTRA_IMAGE_CAPTURE = "extra_image_capture";
	public static final String EXTRA_GET_IMAGE = "extra_get_image";
	public static final String EXTRA_REQUEST_MEDIA_SCAN = "extra_request_media_scan";
	public static final String EXTRA_SAVE_URI = "extra_save_uri";
	public static final String EXTRA_START_PREVIEW = "extra_start_preview";
	/**
	 * Saved-state key recording whether the save button was enabled, so onCreateView can keep an
	 * unsaved edit saveable after re-creation.
	 */
	private static final String KEY_IMAGE_SAVE_ENABLE = "extra_image_save_enable";
	/**
	 * Written into the argument bundle rather than saved state, so the one-time file move in
	 * loadArguments is skipped when the fragment is re-created from the same arguments.
	 */
	private static final String KEY_IMAGE_MOVED = "extra_image_moved";

	/**
	 * Caller-supplied destination; onCompleteButtonClicked uses it only in plain-capture mode
	 * (capture without get-image).
	 */
	private Uri saveUri;
	/**
	 * Current image file; loadArguments replaces it with the moved path and saveAndGetPath
	 * replaces it after a save.
	 */
	String imagePath;
	boolean fromUbox;
	boolean fromCapture;
	boolean fromGetImage;

	/**
	 * Makes the entry animations and the initial bitmap load in onResume run once per instance,
	 * not on every return from an edit screen.
	 */
	private boolean animationStarted = false;

	private ViewGroup backgroundView;
	private ImageView previewImage;
	private ImageButton cancelButton;
	View toggleButton;
	private View galleryButton;
	private View shareButton;
	private View saveButton;
	private String uboxMediaPath;

	private View rootView;
	HorizontalScrollView bottomScroll;

	/**
	 * Stays RESULT_CANCELED unless finishWithPath runs, so closing without saving reports a
	 * cancel; PreviewDismissListener reads it together with resultIntent.
	 */
	int resultCode = Activity.RESULT_CANCELED;
	Intent resultIntent;

	ConfirmDialog deleteDialog;

	ShareListDialog popup;
	MediaDataManager shareHelper;
	/**
	 * Replaced by each scanMedia call, so it refers to the latest scan connection.
	 */
	MediaScannerConnection mediaScanner;

	/**
	 * The ubox keys are literal strings that must match the ones loadArguments reads back; the
	 * no-frame translucent fullscreen style lets the dialog cover the camera screen.
	 */
	public static CameraPreviewDialog newInstance(boolean fromUbox, String uboxMediaPath, boolean imageCapture, boolean getImage, Uri saveUri, String imagePath) {
		CameraPreviewDialog dialog = new CameraPreviewDialog();

		Bundle args = new Bundle();
		args.putBoolean(EXTRA_IMAGE_CAPTURE, imageCapture);
		args.putBoolean(EXTRA_GET_IMAGE, getImage);
		args.putBoolean("intent_extra_from_ubox", fromUbox);
		args.putString("intent_extra_ubox_media_path", uboxMediaPath);
		args.putParcelable(EXTRA_SAVE_URI, saveUri);
		args.putString(EXTRA_IMAGE_PATH, imagePath);

		dialog.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the mode flags and imagePath are set before the views are
		// configured from them.
		loadArguments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// saveButton must already be inflated here, since its enabled state is what gets saved.
		outState.putBoolean(KEY_IMAGE_SAVE_ENABLE, saveButton.isEnabled());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the view's reference to the cached bitmap once the fragment is destroyed.
		previewImage.setImageBitmap(null);

		dismissDialog(popup);
		dismissDialog(deleteDialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Routes back-press and outside cancels through the animated dismiss instead of closing at
		// once.
		dismiss();
	}

	@Override
	public void dismiss() {
		// The fragment is not removed here; the animation's end listener calls
		// dismissAllowingStateLoss and delivers the result, while the temp files below are removed
		// right away.
		View titleLayout = rootView.findViewById(R.id.layout_title);
		View bottomLayout = rootView.findViewById(R.id.layout_bottom_area);
		View toggleLayout = rootView.findViewById(R.id.camera_preview_toggle);

		// Targeting y at minus its bottom lifts the title fully off the top: a title spanning 0 to
		// 120 px ends at y = -120, so its lower edge meets the screen top.
		ObjectAnimator aniTitle = ObjectAnimator.ofFloat(titleLayout, "y", -titleLayout.getBottom());
		// Targeting y at its own bottom edge shifts the bottom bar down by exactly its height,
		// moving it off screen.
		ObjectAnimator aniBottom = ObjectAnimator.ofFloat(bottomLayout, "y", bottomLayout.getBottom());
		// Likewise the toggle's x moves to its former right edge, sliding it right by its own
		// width.
		ObjectAnimator aniToggle = ObjectAnimator.ofFloat(toggleLayout, "x", toggleLayout.getRight());
		ObjectAnimator aniBg = ObjectAnimator.ofFloat(backgroundView, "alpha", 0);
		ObjectAnimator aniImage = ObjectAnimator.ofFloat(previewImage, "alpha", 0);

		AnimatorSet aniSet = new AnimatorSet();
		aniSet.playTogether(aniTitle, aniBottom, aniToggle, aniBg, aniImage);
		aniSet.setDuration(300);
		aniSet.addListener(new PreviewDismissListener(this));
		aniSet.start();

		// Remove temporary captured image files
		ImageStorage.getInstance(getActivity().getApplicationContext()).clearTempFiles();
		// The shared camera temp file is deleted as well.
		ImageStorage.getInstance(getActivity().getApplicationContext()).deleteFile(Constants.IMAGE_DCIM_SHARE_CAMERA_TEMP_PATH);
	}

	/**
	 * Stores RESULT_OK with the path, then either closes at once or starts a scan with its dismiss
	 * flag set, leaving the close to the scan step. path may be null when the bitmap was written
	 * through a content URI, and that null is put into the result.
	 */
	private void finishWithPath(String path, boolean requestScan) {
		Intent extra = new Intent();
		// Ubox callers read the path under a different extra key from other callers.
		if (fromUbox)
			extra.putExtra("intent_extra_media", path);
		else
			extra.putExtra(EXTRA_IMAGE_PATH, path);

		setResult(Activity.RESULT_OK, extra);

		if (requestScan)
			scanMedia(path, true);
		else
			dismiss();
	}

	/**
	 * Only records the values; nothing reaches the host until the dismiss animation ends.
	 */
	private void setResult(int resultCode, Intent resultIntent) {
		this.resultCode = resultCode;
		this.resultIntent = resultIntent;
	}

	/**
	 * The connection works asynchronously: connect returns at once and the client receives the
	 * path and dismiss flag for when the scanner responds.
	 */
	private void scanMedia(String path, boolean dismiss) {
		mediaScanner = new MediaScannerConnection(getActivity(), new MediaScanConnectionClient(this, path, dismiss));
		mediaScanner.connect();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the edit screens are handled; the text sticker screen shares the
		// sticker request code, so it follows the same path.
		if (requestCode == Constants.REQ_CODE_STIKER_SELECT || Constants.REQ_CODE_FILTER_SELECT == requestCode || Constants.REQ_CODE_EDIT_ROTATION == requestCode || Constants.REQ_CODE_EDIT_RATIO == requestCode || Constants.REQ_CODE_BEAUTY_EFFECT == requestCode || Constants.REQ_CODE_FRAME_EFFECT == requestCode || Constants.REQ_CODE_DRAWING_EFFECT == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// An edit screen that returns OK has left its output in BitmapCache; enabling save
				// marks an unsaved edit, which saveAndGetPath relies on.
				saveButton.setEnabled(true);
				cancelButton.setEnabled(true);

				previewImage.setImageBitmap(BitmapCache.getInstance().getBitmap());
			} else if (requestCode == Constants.REQ_CODE_STIKER_SELECT && resultCode == Activity.RESULT_CANCELED && data != null && data.getBooleanExtra("FromAnimatedStickerActivity", false)) {
				// A cancelled result flagged by the animated sticker screen closes the preview as
				// well.
				dismiss();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.obrara_activity_camera_preview, container, true);
		backgroundView = (ViewGroup) rootView.findViewById(R.id.bg_activity);

		previewImage = (ImageView) rootView.findViewById(R.id.crop_image_view);
		cancelButton = (ImageButton) rootView.findViewById(R.id.camera_preview_cancel);
		galleryButton = rootView.findViewById(R.id.camera_preview_gallery);
		shareButton = rootView.findViewById(R.id.camera_preview_share);
		saveButton = rootView.findViewById(R.id.camera_preview_save);
		toggleButton = rootView.findViewById(R.id.camera_preview_toggle);

		// Ubox and plain-capture flows return a result to the caller, so gallery, share and toggle
		// are hidden. Other flows show the delete icon and keep save and cancel disabled until an
		// edit succeeds.
		if (fromUbox || (fromCapture && !fromGetImage)) {
			galleryButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			toggleButton.setVisibility(View.GONE);
		} else {
			cancelButton.setImageResource(R.drawable.obrara_d_ic_title_delete);
			cancelButton.setEnabled(false);
			saveButton.setEnabled(false);
		}

		// Restores the enabled state saved in onSaveInstanceState, so an unsaved edit stays
		// saveable after re-creation.
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_IMAGE_SAVE_ENABLE, false)) {
			cancelButton.setEnabled(true);
			saveButton.setEnabled(true);
		}

		// The toggle starts from the stored preference.
		toggleButton.setSelected(PreferenceUtil.isPreviewToggleOn());
		toggleButton.setOnClickListener(new CameraPreviewToggleClickListener(this));

		// The same id as the animated bottom layout, used here as a horizontal scroller.
		bottomScroll = (HorizontalScrollView) rootView.findViewById(R.id.layout_bottom_area);

		getDialog().setOnKeyListener(new CameraKeyDismissListener(this));

		// Must come after every findViewById above, since it attaches listeners to those views.
		setupListeners();

		return rootView;
	}

	private void loadArguments() {
		Bundle args = getArguments();
		// getActivity must be non-null, which holds in onCreate.
		shareHelper = MediaDataManager.create(getActivity().getApplicationContext());
		fromUbox = args.getBoolean("intent_extra_from_ubox", false);
		uboxMediaPath = args.getString("intent_extra_ubox_media_path");

		fromCapture = args.getBoolean(EXTRA_IMAGE_CAPTURE, false);
		fromGetImage = args.getBoolean(EXTRA_GET_IMAGE, false);
		saveUri = (Uri) args.getParcelable(EXTRA_SAVE_URI);
		imagePath = args.getString(EXTRA_IMAGE_PATH);

		// Moves only when a path exists, the mode is not ubox, the flow is not plain capture, and
		// no earlier move is recorded. Example: capture with get-image gives (!true || true) =
		// true and moves; capture without get-image gives false and keeps the file in place.
		if (imagePath != null && !fromUbox && (!fromCapture || fromGetImage) && !args.getBoolean(KEY_IMAGE_MOVED, false)) {
			String newPath = ImageStorage.getInstance(getActivity().getApplicationContext()).nextImagePath();
			// The move is a copy followed by deleting the original, then a scan of the new file so
			// it shows up in media listings.
			FileHelper.copyFile(imagePath, newPath);
			new File(imagePath).delete();
			ImageStorage.getInstance(getActivity().getApplicationContext()).scanFile(newPath);
			imagePath = newPath;
			// Writing back into the arguments lets a re-created fragment start from the moved
			// path, with the moved flag blocking a second move.
			args.putString(EXTRA_IMAGE_PATH, newPath);
			args.putBoolean(KEY_IMAGE_MOVED, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!animationStarted) {
			animationStarted = true;
			rootView.findViewById(R.id.layout_title).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.preview_slide_in_from_top));
			Animation aniBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.preview_slide_in_from_bottom);
			
			// The scroll hint listener is attached only while the story preference asks for it.
			if(StoryPreferences.getInstance(getActivity().getApplicationContext()).shouldShow("showBeautyMenuScrollerCamera")) {
				aniBottom.setAnimationListener(new CameraGalleryScrollAnimationListener(this));
			}
			rootView.findViewById(R.id.layout_bottom_area).startAnimation(aniBottom);
			rootView.findViewById(R.id.camera_preview_toggle).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.preview_slide_in_from_right));

			// Uses the cached back bitmap as backdrop when there is one, otherwise a default
			// image.
			if (BitmapCache.getInstance().getBackBitmap() != null) {
				backgroundView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance().getBackBitmap()));
			} else {
				backgroundView.setBackgroundResource(R.drawable.bg_img_1);
			}

			// With no image path or no bitmap in BitmapCache there is nothing to preview, so the
			// dialog closes before any fade starts.
			if (imagePath == null || BitmapCache.getInstance().getBitmap() == null) {
				dismiss();
				return;
			} else {
				previewImage.setImageBitmap(BitmapCache.getInstance().getBitmap());

				Animation aniBgFade = AnimationUtils.loadAnimation(getActivity(), R.anim.preview_fade_in);
				aniBgFade.setDuration(500);
				Animation aniImageFade = AnimationUtils.loadAnimation(getActivity(), R.anim.preview_fade_in);
				aniImageFade.setDuration(500);
				
				backgroundView.startAnimation(aniBgFade);
				previewImage.startAnimation(aniImageFade);
			}
		}

		// The new-sticker badge is made visible while the flag is false; onStickerButtonClicked
		// sets the flag to true.
		ImageView newImageSticker = (ImageView) rootView.findViewById(R.id.camera_preview_sticker_new_image);
		StoryPreferences storyPreferences = StoryPreferences.getInstance(this.getActivity());
		if (storyPreferences.getBoolean(MainEventPopup.ANIMATED_STICKER_NEW_KEY) == false) {
			newImageSticker.setVisibility(View.VISIBLE);
		}

	}

	private String saveBitmap(Bitmap bitmap, Uri saveUri) throws IOException {
		// Non-file URIs are written through the content resolver to the requested save URI
		if (saveUri == null || TextUtils.isEmpty(saveUri.getPath()) || "file".equalsIgnoreCase(saveUri.getScheme())) {
			String path = saveUri == null ? null : saveUri.getPath();
			if (TextUtils.isEmpty(path))
				path = ImageStorage.getInstance(getActivity().getApplicationContext()).nextImagePath();

			// Creates missing parent folders so the write does not fail on a new storage folder.
			new File(path).getParentFile().mkdirs();
			BitmapLoader.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
			return path;
		} else {
			OutputStream os = null;
			try {
				// Writes to the saveUri field rather than the parameter; the only caller reaching
				// this branch passes that same field.
				os = getActivity().getContentResolver().openOutputStream(this.saveUri);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
			} catch (IOException e) {
				throw e;
			} finally {
				// The stream is closed on both success and failure before the exception, if any,
				// reaches the caller.
				Util.closeSilently(os);
			}

			return null;
		}
	}

	public void onBtnClick(View view) {
		dismiss();
	}

	public void onCompleteButtonClicked(View view) {
		// Disabled first so repeated taps cannot start a second save while this one runs.
		saveButton.setEnabled(false);
		cancelButton.setEnabled(false);

		Bitmap bitmap = BitmapCache.getInstance().getBitmap();
		try {
			// Ubox with no media path saves to imagePath, or a new path, and closes without
			// scanning; with a media path the file goes to a path built from it and is scanned.
			if (fromUbox) {
				if (TextUtils.isEmpty(uboxMediaPath)) {
					String savedPath = saveBitmap(bitmap, TextUtils.isEmpty(imagePath) ? null : Uri.fromFile(new File(imagePath)));
					finishWithPath(savedPath, false);
				} else {
					String senderPath = ImageStorage.getInstance(getActivity().getApplicationContext()).buildImagePath(uboxMediaPath);
					String savedPath = saveBitmap(bitmap, Uri.fromFile(new File(senderPath)));
					finishWithPath(savedPath, true);
				}
			} else if (fromCapture && !fromGetImage) {
				if (saveUri != null) {
					String savedPath = saveBitmap(bitmap, saveUri);
					finishWithPath(savedPath, false);
				} else {
					String savedPath = saveBitmap(bitmap, null);
					finishWithPath(savedPath, true);

				}
			} else {
				// Every other mode saves to a new storage path, shows the saved message and scans.
				String savedPath = saveBitmap(bitmap, null);
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.edit_save_complete_msg), Toast.LENGTH_SHORT).show();
				finishWithPath(savedPath, true);
			}

		} catch (Exception e) {
			// The save did not complete, so the buttons are usable again for another try.
			saveButton.setEnabled(true);
			cancelButton.setEnabled(true);
		}

	}

	public void onDeleteButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_delete));
		// Kept in a field so onDestroy can close it if it is still showing.
		deleteDialog = new ConfirmDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		deleteDialog.setTitle(getString(R.string.str_delete));
		deleteDialog.setMessage(getString(R.string.camera_preview_delete_message));
		deleteDialog.setCancelText(getString(R.string.str_cancel));
		deleteDialog.setConfirmText(getString(R.string.str_delete));
		deleteDialog.setConfirmListener(new PreviewDeleteConfirmListener(this));
		deleteDialog.show();
	}

	/**
	 * Saves only while an edit is unsaved, and scans without closing the dialog. Disabling both
	 * buttons afterwards makes a later share reuse the same file. Without an edit, the earlier
	 * imagePath is returned; if the save throws, null is returned and both buttons stay enabled.
	 */
	private String saveAndGetPath() {
		// An enabled save button means the displayed edit has not been written to a file yet.
		if (saveButton.isEnabled()) {
			try {
				imagePath = saveBitmap(BitmapCache.getInstance().getBitmap(), null);
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.edit_save_complete_msg), Toast.LENGTH_SHORT).show();
				scanMedia(imagePath, false);
			} catch (IOException e) {
				// The edit stays unsaved, so the buttons are left enabled.
				return null;
			}
		}

		saveButton.setEnabled(false);
		cancelButton.setEnabled(false);

		return imagePath;
	}

	public void onShareButtonClicked(View view) {
		String path = saveAndGetPath();

		// A null path (failed save) and an empty path both show the not-found message.
		if (TextUtils.isEmpty(path)) {
			ToastUtil.showLongToast(getActivity(), R.string.file_not_found);
		} else {
			AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_share));
			// Sharing continues through the media listener registered with this path, and the
			// reload request is made only after the listener is registered.
			shareHelper.setMediaListener(new CameraMediaLoadListener(this, path));
			shareHelper.reloadAfter(500);
		}
	}

	private void setupListeners() {
		// Each listener holds this dialog and calls back into its public click methods.
		galleryButton.setOnClickListener(new CameraGalleryButtonClickListener(this));
		shareButton.setOnClickListener(new CameraShareButtonClickListener(this));
		saveButton.setOnClickListener(new CompleteClickListener(this));
		cancelButton.setOnClickListener(new CameraPreviewClickListener(this));
		rootView.findViewById(R.id.camera_preview_filter).setOnClickListener(new CameraFilterButtonClickListener(this));
		rootView.findViewById(R.id.camera_preview_crop).setOnClickListener(new CameraBottomClickListener(this));
		rootView.findViewById(R.id.camera_preview_rotate).setOnClickListener(new CameraRotateButtonClickListener(this));
		rootView.findViewById(R.id.camera_preview_sticker).setOnClickListener(new CameraStickerButtonClickListener(this));
		rootView.findViewById(R.id.camera_preview_text).setOnClickListener(new CameraTextStickerButtonClickListener(this));
		rootView.findViewById(R.id.camera_preview_beauty).setOnClickListener(new CameraClickListener(this));
		rootView.findViewById(R.id.btn_title_left).setOnClickListener(new CameraBtnClickListener(this));
		rootView.findViewById(R.id.camera_preview_frame).setOnClickListener(new CameraFrameButtonClickListener(this));
		rootView.findViewById(R.id.camera_preview_drawing).setOnClickListener(new CameraDrawingButtonClickListener(this));
	}

	public void onFilterButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_filter));
		// Edit screens are started through the host activity, so their results come back with the
		// request codes that onActivityResult checks.
		Intent intent = new Intent(getActivity(), EditFilterActivity.class);
		intent.putExtra("move_path", 0);
		getActivity().startActivityForResult(intent, Constants.REQ_CODE_FILTER_SELECT);
	}

	public void onGalleryButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_gallery));
		Intent galleryIntent = new Intent(getActivity(), GalleryActivity.class);
		// Passes this class name to the gallery, then closes the preview with whatever result is
		// stored, which is a cancel unless a save already ran.
		galleryIntent.putExtra("intent_key_class_name", getClass().getName());
		startActivity(galleryIntent);
		dismiss();
	}

	public void onStickerButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_sticker));

		StoryPreferences storyPreferences = StoryPreferences.getInstance(getActivity());
		// Setting the flag keeps onResume from showing the new-sticker badge again.
		storyPreferences.putBoolean(MainEventPopup.ANIMATED_STICKER_NEW_KEY, true);
		Intent intent = new Intent(getActivity(), EditStickerActivity.class);
		intent.putExtra("move_path", 0);
		// The sticker screen also receives the ubox mode.
		intent.putExtra("intent_extra_from_ubox", fromUbox);
		getActivity().startActivityForResult(intent, Constants.REQ_CODE_STIKER_SELECT);
	}

	public void onTextStickerButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_text));
		Intent intent = new Intent(getActivity(), EditTextActivity.class);
		// Reuses the sticker request code, so its result is handled the same way as a sticker
		// edit.
		getActivity().startActivityForResult(intent, Constants.REQ_CODE_STIKER_SELECT);
	}

	public void onCropButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_crop));
		Intent intent = new Intent(getActivity(), CropActivity.class);
		getActivity().startActivityForResult(intent, Constants.REQ_CODE_EDIT_RATIO);
	}

	public void onRotateButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_rotate));
		Intent intent = new Intent(getActivity(), RotateImageActivity.class);
		getActivity().startActivityForResult(intent, Constants.REQ_CODE_EDIT_ROTATION);
	}
    
    public void onBeautyButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_beauty));
		Intent intent = new Intent(getActivity(), BeautyEffectActivity.class);
        // The beauty screen is told which screen launched it, using this class's simple name.
        intent.putExtra("extra_from_activity", CameraPreviewDialog.class.getSimpleName());
        getActivity().startActivityForResult(intent, Constants.REQ_CODE_BEAUTY_EFFECT);
	}

	public void onFrameButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_frame));
        Intent intent = new Intent(getActivity(), EditFrameActivity.class);
        getActivity().startActivityForResult(intent, Constants.REQ_CODE_FRAME_EFFECT);
	}
    
    public void onDrawingButtonClicked(View view) {
		AppMain.sendScreenClickEvent(getActivity(), getString(R.string.screens_code_camera), getString(R.string.events_code_camera_preview), getString(R.string.events_code_camera_preview_drawing));
        Intent intent = new Intent(getActivity(), DrawingEffectActivity.class);
        getActivity().startActivityForResult(intent, Constants.REQ_CODE_DRAWING_EFFECT);
	}

	/**
	 * Tolerates null, since the share popup and the delete dialog may never have been created.
	 */
	protected void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
