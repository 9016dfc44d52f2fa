/*
 * Supplies the pages of a landscape collage-template pager, seven thumbnails per page. The
 * constructor fixes the template list once from the host activity's intent and the collageType
 * argument. instantiateItem then slices that list by page, highlights the template whose ID
 * matches CollagePagerHelper.selectedIndex, and attaches a CollageItemClickListener that uses this
 * adapter's activity to launch the collage screen.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.collage.TemplateManager;
import com.obrara.imageframework.util.BitmapLoader;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.CollagePagerHelper;
import com.priralio.pluscamera.obrara.storage.UiHandler;

import java.util.ArrayList;

public class DesignCollageLandscapePagerAdapter extends PagerAdapter{

	/**
	 * Filtered templates in display order; page p holds indices 7p to 7p+6. The list is filled
	 * only in the constructor, so getCount stays fixed.
	 */
	private ArrayList<CollageTemplate> collageList = new ArrayList<CollageTemplate>();
	
	
	private UiHandler collageHelper;

		
	/**
	 * Package-visible so CollageItemClickListener can log events, read the launch intent and start
	 * the next activity.
	 */
	Activity activity;
	
	/**
	 * Builds the template list once, from the launching activity's intent. collageType decides
	 * which template type is kept, as described below.
	 */
	public DesignCollageLandscapePagerAdapter(Activity activity, int collageType) {
		this.activity = activity;
		
		Intent intent = activity.getIntent();
        boolean isUboxMode= intent.getBooleanExtra("intent_extra_from_ubox",false);
    	ArrayList<Uri> selectedList = intent.getParcelableArrayListExtra("intent_extra_media_list");

    	ArrayList<CollageTemplate> templateList = null;
    	
    	// With the ubox flag and a non-empty media list, only templates for that item count are
    	// requested; otherwise every template is loaded.
    	if(isUboxMode && selectedList != null && selectedList.size() !=0){
    		templateList = TemplateManager.getInstance(activity.getApplicationContext()).getTemplatesForCount(selectedList.size(), null);
    		
    	}else{
    		templateList = TemplateManager.getInstance(activity.getApplicationContext()).getAllTemplates();
    	}
    	
    	// mode 0 lists every template type except 3, any other mode lists only type 3
		for(CollageTemplate template :templateList ){
			if(collageType == 0){
    			// Templates with a non-empty source path are left out in both modes.
    			if(template.getType() != 3 && TextUtils.isEmpty(template.getSourcePath())){
    				collageList.add(template);
    			}
			
			}else{
    			if(template.getType() == 3  && TextUtils.isEmpty(template.getSourcePath())){
    				collageList.add(template);
    			}
			}
		}
    	collageHelper = new UiHandler(activity);
			
	    
	}
	
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.obrara_select_design_collage_list_item_landscape, container, false);
		
		// each page shows up to 7 templates
		for(int i = 0; i < 7f; i++){
			// Views are found by generated ID names select_collage_list_item_image_view_1 to _7,
			// so the layout must define all seven.
			ImageView imageView = (ImageView) view.findViewById(activity.getResources().getIdentifier("select_collage_list_item_image_view_" + (i + 1), "id", activity.getPackageName()));			
			// Example: page 2, slot 3 maps to template index 2*7+3 = 17; with 16 templates that
			// slot is hidden instead.
			if((int)(position * 7f + i) < collageList.size()){
				imageView.setVisibility(View.VISIBLE);
				int resourceId = BitmapLoader.getDrawableId(activity, collageList.get((int)(position * 7f + i)).getThumbnailName());
				int collageID = collageList.get((int)(position * 7f + i)).getId();
				if(CollagePagerHelper.selectedIndex == collageID){
					imageView.setSelected(true);
				}
				else{
					imageView.setSelected(false);
				}
			
				imageView.setTag(collageID);
				imageView.setImageResource(resourceId);
			}
			else{
				imageView.setVisibility(View.INVISIBLE);
			}
			// Hidden slots get a listener too, but an INVISIBLE view receives no taps.
			imageView.setOnClickListener(new CollageItemClickListener(this));
		}

		
		container.addView(view);
		
		return view;
	}
	
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
						
	@Override
	public int getCount() {
		if(collageList == null)
			return 0;
		else
			return (int)Math.ceil(collageList.size()/7f);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int getTemplateCount() {
		if(collageList == null) return 0;
		
		
	   return collageList.size();
	}

}
