/*
 * Runs on the thread whose looper was current when it was created, and sets one cell's image from
 * a thumbnail loader message. It also records in mediaData whether the placeholder is showing, for
 * each outcome.
 */
package com.priralio.pluscamera.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.priralio.pluscamera.cache.ThumbnailLoader;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.widget.FadeInImageView;

/**
 * Applies a thumbnail load result to one gallery cell. WHAT_COMPLETED carries a bitmap and
 * WHAT_FAIL shows the placeholder.
 */
class ImageLoadHandler extends Handler {

	final ShareGalleryActivity.GalleryAdapter adapter;
	final ImageView imageView;
	final MediaData mediaData;
	final int placeholderResId;

	ImageLoadHandler(ShareGalleryActivity.GalleryAdapter galleryAdapter, ImageView imageView, MediaData mediaData, int placeholderResId) {
		super();
		this.adapter = galleryAdapter;
		this.imageView = imageView;
		this.mediaData = mediaData;
		this.placeholderResId = placeholderResId;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ThumbnailLoader.WHAT_COMPLETED: {
			// The bitmap is read from the message's data bundle under LOAD_BITMAP; a null or
			// recycled bitmap falls back to the placeholder.
			Object object = msg.getData();
			if (object instanceof Bundle) {
				Bundle bundle = ((Bundle) object);
				Bitmap bitmap = (Bitmap) bundle.getParcelable("LOAD_BITMAP");
				if ((bitmap == null) || (bitmap.isRecycled())) {
					mediaData.placeholderShown = true;
					imageView.setImageResource(placeholderResId);
				} else {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// This cast requires imageView to be a FadeInImageView; the bitmap it already
					// shows is compared with the new one to decide whether to fade.
					BitmapDrawable drawable = ((FadeInImageView) imageView).getBitmapDrawable();
					boolean sameBitmap = false;
					if (drawable != null) {
						Bitmap oldBitmap = drawable.getBitmap();
						if (oldBitmap != null) {
							sameBitmap = oldBitmap.equals(bitmap);
						}
					}
					mediaData.placeholderShown = false;
					if (!sameBitmap) {
						// LOAD_ANIM defaults to true, so only an explicit false turns the fade
						// off; the fade also needs the view to be a FadeInImageView.
						boolean enableAnim = bundle.getBoolean("LOAD_ANIM", true);
						if (enableAnim) {
							if (imageView instanceof FadeInImageView) {
								((FadeInImageView) imageView).fadeInBitmap(bitmap);
							} else {
								imageView.setImageBitmap(bitmap);
							}
						} else {
							imageView.setImageBitmap(bitmap);
						}
					} else {
						// A bitmap that is already shown is set again without a fade, so the cell
						// is not faded in a second time.
						imageView.setImageBitmap(bitmap);
					}
				}
			}
			break;
		}
		case ThumbnailLoader.WHAT_FAIL: {
			// A failed load ends in the same state as a null or recycled bitmap: placeholder shown
			// and placeholderShown true.
			imageView.setImageResource(placeholderResId);
			mediaData.placeholderShown = true;
			break;
		}
		default: {
			break;
		}
		}
	}

}
