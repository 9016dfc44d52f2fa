/*
 * Handles taps on template thumbnails built by CollagePagerAdapter: it records an analytics event,
 * moves the selection highlight to the tapped view and opens CollageViewActivity for that
 * template. The template id comes from the view's tag, which the adapter sets to an Integer, so an
 * untagged view would fail on the cast.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.Constants;
import com.priralio.pluscamera.obrara.activities.CollagePagerHelper;
import com.priralio.pluscamera.obrara.activities.CollageViewActivity;

class CollageClickListener implements View.OnClickListener {
	
	final CollagePagerAdapter adapter;

	CollageClickListener(CollagePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		AppMain.sendScreenClickEvent(this.adapter.activity,	this.adapter.activity.getString(R.string.screens_code_gallery),
				this.adapter.activity.getString(R.string.events_code_gallery_collage),
				this.adapter.activity.getString(R.string.events_code_gallery_collage_generaltemp));
		
		CollagePagerHelper.clearSelection(v);
		v.setSelected(true);
		// Kept in a static field so that pages the adapter rebuilds later show this template as
		// selected.
		CollagePagerHelper.selectedIndex = (Integer) v.getTag();
		Intent intent = new Intent(this.adapter.activity, CollageViewActivity.class);
		intent.putExtra("extra_default_collage_id", ((Integer) v.getTag()).intValue());
		Intent activityIntent = this.adapter.activity.getIntent();
		
		// pass parameter
		intent.putExtra("intent_extra_from_ubox", activityIntent.getBooleanExtra("intent_extra_from_ubox", false));
		intent.putExtra("intent_extra_media_list", activityIntent.getParcelableArrayListExtra("intent_extra_media_list"));
		intent.putExtra("intent_extra_ubox_media_path", activityIntent.getStringExtra("intent_extra_ubox_media_path"));
				
		this.adapter.activity.startActivityForResult(intent, Constants.REQ_CODE_COLLAGE);
		
		
	}
}
