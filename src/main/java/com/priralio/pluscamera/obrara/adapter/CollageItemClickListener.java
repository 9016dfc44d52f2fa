/*
 * Handles a tap on a collage thumbnail: logs a click event, marks the view selected, stores its
 * template ID in the shared CollagePagerHelper.selectedIndex, and starts CollageViewActivity for a
 * result with that ID and the launching activity's media extras.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.Constants;
import com.priralio.pluscamera.obrara.activities.CollagePagerHelper;
import com.priralio.pluscamera.obrara.activities.CollageViewActivity;

class CollageItemClickListener implements View.OnClickListener{

	final DesignCollageLandscapePagerAdapter owner;
	
	CollageItemClickListener(DesignCollageLandscapePagerAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AppMain.sendScreenClickEvent(owner.activity, owner.activity.getString(R.string.screens_code_gallery), owner.activity.getString(R.string.events_code_gallery_collage), owner.activity.getString(R.string.events_code_gallery_collage_designtemp));
		
		CollagePagerHelper.clearSelection(v);
		v.setSelected(true);
	
		// The tag is the template ID set in instantiateItem, not a page position; instantiateItem
		// compares each template's ID with this value to restore the highlight when pages are
		// rebuilt.
		CollagePagerHelper.selectedIndex = (Integer)v.getTag();
		
		Intent intent = new Intent(owner.activity, CollageViewActivity.class);
		intent.putExtra("extra_default_collage_id", ((Integer)v.getTag()).intValue());
		
		// Missing extras are passed on as false or null.
		Intent activityIntent = owner.activity.getIntent();
		intent.putExtra("intent_extra_from_ubox", activityIntent.getBooleanExtra("intent_extra_from_ubox",false));
		intent.putExtra("intent_extra_media_list", activityIntent.getParcelableArrayListExtra("intent_extra_media_list"));
		intent.putExtra("intent_extra_ubox_media_path", activityIntent.getStringExtra("intent_extra_ubox_media_path"));
		owner.activity.startActivityForResult(intent, Constants.REQ_CODE_COLLAGE);
		
	}

}
