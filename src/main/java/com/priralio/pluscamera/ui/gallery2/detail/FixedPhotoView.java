/*
 * Frame view that shows a photo with an optional play button over it. bind stores the item and
 * listener and asks the loader for a bitmap. FixedPhotoCallback then fills the image, sets the
 * play button's visibility and reports readiness. A tap on the photo is forwarded to the tap
 * listener with zero coordinates. A tap on the play button looks up the item's path in the media
 * store and opens the match with a video viewer.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoaderForDetail;
import com.priralio.pluscamera.ui.gallery2.libs.photoview.PhotoTapHandler;

public class FixedPhotoView extends FrameLayout implements View.OnClickListener {
	ImageView fixedPhoto;
	ImageView videoPlay;
	DetailItem item;
	DetailReadyListener listener;
	private Context context;
	private final Handler handler = new Handler();
	/**
	 * Created once per view and reused on every bind, so it reads whichever item and listener were
	 * bound last.
	 */
	private final ImageLoaderForDetail.LoadCallback loadCallback = new FixedPhotoCallback(this);

	private void initViews(Context context) {
		this.context = context;
		View viewroot = LayoutInflater.from(context).inflate(R.layout.fixed_photo_view, this);
		fixedPhoto = (ImageView) viewroot.findViewById(R.id.ivFixedPhoto);
		fixedPhoto.setOnClickListener(this);
		videoPlay = (ImageView) viewroot.findViewById(R.id.ivVideoPlay);
		videoPlay.setOnClickListener(this);
	}

	public void disableVideoButton() {
		if (videoPlay != null) {
			videoPlay.setEnabled(false);
		}
	}

	private PhotoTapHandler.OnPhotoTapListener touchListener;

	public void setTouchListener(PhotoTapHandler.OnPhotoTapListener listener) {
		this.touchListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivFixedPhoto :
				if (touchListener != null) {
					// A plain click carries no tap coordinates, so zeros are passed.
					touchListener.onPhotoTap(v, 0, 0);
				}
				break;
			case R.id.ivVideoPlay :
				// Playback starts only inside a GalleryActivity that is not already launching an
				// activity; anywhere else the tap does nothing.
				if (context != null && context instanceof GalleryActivity
						&& !((GalleryActivity) context).isLaunchingActivity()) {
					playVideo();
				}
				break;
		}
	}

	private Uri findVideoUri(String path) {
		Uri uri = null;
		if (!TextUtils.isEmpty(path)) {
			// Matches the exact file path in the DATA column, and the first matching row's id
			// builds a content URI. Null is returned for an empty path, a null cursor or no match.
			String where = MediaStore.Video.Media.DATA + "= ? ";
			String[] selectionArgs = {path};
			Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where,
					selectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
				}
				cursor.close();
			}
		}
		return uri;
	}

	private void playVideo() {
		if (!TextUtils.isEmpty(item.path)) {
			Uri uri = findVideoUri(item.path);
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/*");
				context.startActivity(intent);
			}
		}
	}

	public void bind(DetailItem itemIn, ImageLoaderForDetail loader, DetailReadyListener listenerIn) {
		item = itemIn;
		listener = listenerIn;
		loader.loadBitmap(item.id, item.path, item.mimeType, item.videoEnabled, item.thumbnailOnly, item.orientation,
				loadCallback, handler);
	}

	public FixedPhotoView(Context context) {
		super(context);
		initViews(context);
	}
}
