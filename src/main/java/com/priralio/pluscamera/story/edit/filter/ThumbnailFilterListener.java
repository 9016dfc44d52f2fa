/*
 * Receives the results of thumbnail filter runs started by FilterThumbnailAdapter.getView. Each
 * result is cached under its image id and shown only if the target ImageView still holds that
 * filter.
 */
package com.priralio.pluscamera.story.edit.filter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManager;

class ThumbnailFilterListener implements FilterManager.FilterProcessListener {

	final FilterThumbnailAdapter adapter;

	ThumbnailFilterListener(FilterThumbnailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCompleteFilterProcess(final Bitmap image, String filepath, int imageId,
			Object tag) {
		adapter.imageCache.putBitmap(Integer.valueOf(imageId), image);
		// tag is the ImageView passed to applyFilterImage, and its own tag is the FilterData that
		// getView set.
		if (((FilterData) ((ImageView) tag).getTag()).mServerId == imageId)
			((ImageView) tag).setImageBitmap(image);
	}

	@Override
	public void onFailureFilterProcess(int imageId, Object tag) {
	}

}
