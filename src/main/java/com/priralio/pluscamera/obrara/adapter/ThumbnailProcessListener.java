/*
 * Receives a finished filter thumbnail, caches it in the owning adapter under the filter ID, and
 * shows it only if the icon view is still tagged with that filter, since the view may have been
 * reused for another row. Failures leave the icon untouched.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManager;

class ThumbnailProcessListener implements FilterManager.FilterProcessListener{
	
	final FilterThumbnailAdapter owner;
	
	ThumbnailProcessListener(FilterThumbnailAdapter owner){
		this.owner = owner;
	}

	@Override
	public void onCompleteFilterProcess(Bitmap processedBitmap, String fileName, int filterId, Object object) {
		owner.imageCache.put(Integer.valueOf(filterId), processedBitmap);		
		FilterData currentFilter = (FilterData) ((ImageView)object).getTag();
		if(currentFilter.mServerId == filterId) {
			((ImageView)object).setImageBitmap(processedBitmap);
		}
	}

	@Override
	public void onFailureFilterProcess(int errorCode, Object object) {
		
	}
}
