/*
 * Returns the tapped gallery item to the app that launched the share gallery, choosing the form of
 * the answer from the launching intent's action. GET_CONTENT answers with a file URI built from
 * the item's path, or opens the crop activity when the extras hold crop set to "true". PICK
 * answers with a media store image URI built from the item's id. A missing tag, intent or action,
 * or any other action, finishes without setting a result.
 */
package com.priralio.pluscamera.share;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.util.UrlUtils;

class GalleryItemClickListener implements View.OnClickListener {

	final ShareGalleryActivity.GalleryAdapter adapter;

	GalleryItemClickListener(ShareGalleryActivity.GalleryAdapter galleryAdapter) {
		super();
		this.adapter = galleryAdapter;
	}

	@Override
	public void onClick(View v) {
		MediaData mediaData = (MediaData) v.getTag();

		if (mediaData == null) {
			adapter.activity.finish();
		} else {
			Intent curIntent = adapter.activity.getIntent();
			if (curIntent == null) {
				adapter.activity.finish();
			} else {
				String action = curIntent.getAction();
				if (action == null) {
					adapter.activity.finish();
				} else {
					if (action.equals(Intent.ACTION_GET_CONTENT)) {
						Bundle extras = curIntent.getExtras();
						if (extras == null) {
							// With no extras there can be no crop request, so the file URI is
							// returned directly.
							Uri uri = Uri.parse(UrlUtils.addFilePrefix(mediaData.path));
							Intent resultIntent = new Intent(null, uri);
							adapter.activity.setResult(Activity.RESULT_OK, resultIntent);
							adapter.activity.finish();
						} else {
							String crop = extras.getString("crop");
							// The crop flag is read as a string, and Boolean.parseBoolean gives
							// true only for "true" in any case, so a missing key gives false and
							// the URI is returned as in the no-extras case.
							if (Boolean.parseBoolean(crop)) {
								Intent cropIntent = new Intent("com.android.camera.action.CROP");
								cropIntent.setDataAndType(Uri.parse(UrlUtils.addFilePrefix(mediaData.path)), "image/*");
								// Every extra of the launching intent is copied to the crop
								// intent, so the caller's crop settings reach the crop activity
								// unchanged.
								cropIntent.putExtras(extras);
								// The activity stays open, and the crop result comes back with
								// its requestCode.
								adapter.activity.startActivityForResult(cropIntent, adapter.activity.requestCode);
							} else {
								Uri uri = Uri.parse(UrlUtils.addFilePrefix(mediaData.path));
								Intent resultIntent = new Intent(null, uri);
								adapter.activity.setResult(Activity.RESULT_OK, resultIntent);
								adapter.activity.finish();
							}
						}
					} else if (action.equals(Intent.ACTION_PICK)) {
						// PICK builds the URI from the row id, not the path, so mediaData.id has
						// to be the item's id in the external images table.
						Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaData.id);
						Intent pickIntent = new Intent(null, uri);
						adapter.activity.setResult(Activity.RESULT_OK, pickIntent);
						adapter.activity.finish();
					} else {
						adapter.activity.finish();
					}
				}
			}
		}
	}

}
