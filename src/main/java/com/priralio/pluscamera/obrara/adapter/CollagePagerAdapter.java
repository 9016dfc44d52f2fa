/*
 * Serves collage template thumbnails to a ViewPager, itemsPerPage to a page. The constructor fixes
 * the template list once. It takes the templates matching the media count when the launching
 * intent carries the flag and a non-empty media list, and all templates otherwise. It then keeps
 * collageType 0 as non-type-3 templates and any other type as type 3 only, always dropping
 * templates with an external id. instantiateItem fills each page's numbered image views, marks the
 * one matching CollagePagerHelper.selectedIndex and wires a CollageClickListener to each.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.collage.TemplateManager;
import com.obrara.imageframework.util.BitmapLoader;
import com.priralio.pluscamera.obrara.activities.CollagePagerHelper;
import com.priralio.pluscamera.obrara.storage.UiHandler;

import java.util.ArrayList;
import java.util.List;

public class CollagePagerAdapter extends PagerAdapter {
	/**
	 * Package-private so CollageClickListener can launch from it and read its intent.
	 */
	Activity activity;
	private int layoutResId;
	private ArrayList<CollageTemplate> collageItems = new ArrayList<CollageTemplate>();
	private UiHandler	imageLoader;
	/**
	 * A float so getCount divides without truncation; the constructor argument replaces this
	 * default.
	 */
	private float itemsPerPage = 10;	
	
	public CollagePagerAdapter(Activity activity, int collageType, int itemCntPerPage, int layoutResId) {
		this.activity = activity;
		
		Intent intent = this.activity.getIntent();
		boolean isFromUbox = intent.getBooleanExtra("intent_extra_from_ubox", false);
		ArrayList<Parcelable> mediaList = intent.getParcelableArrayListExtra("intent_extra_media_list");
		
		List<CollageTemplate> datas = null;
		if (isFromUbox && mediaList != null && mediaList.size() != 0) { // select collage from uBox..
			datas = TemplateManager.getInstance(activity.getApplicationContext()).getTemplatesForCount(mediaList.size(), null);
		} else {
			datas = TemplateManager.getInstance(activity.getApplicationContext()).getTemplates();
		}
		
		for (CollageTemplate data : datas) {
			if(collageType == 0) { // general collage
				if (data.getCollageType() != 3 && TextUtils.isEmpty(data.getExternalId())) {
					collageItems.add(data);
				}
			} else { // type poster collage
				if (data.getCollageType() == 3 && TextUtils.isEmpty(data.getExternalId())) {
					collageItems.add(data);
				}
			}
		}
		
		this.itemsPerPage = itemCntPerPage;	
		this.layoutResId = layoutResId;
		imageLoader = new UiHandler(this.activity);
	}

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutResId, container, false);		
		ImageView imgView;		

		for(int i = 0; i < itemsPerPage; i++) {
			// The layout must define ids select_collage_list_item_image_view_1 up to itemsPerPage,
			// or the lookup yields no view.
			imgView = (ImageView) view.findViewById(activity.getResources().getIdentifier(
					"select_collage_list_item_image_view_" + (i + 1), "id", activity.getPackageName()));
			
			// Slot i of a page holds template position*itemsPerPage+i. With 10 per page and 23
			// templates, page 2 shows templates 20 to 22 and hides the remaining seven slots.
			if(!((((int)(position * itemsPerPage + i)) < collageItems.size()))) {
				imgView.setVisibility(View.INVISIBLE);
			} else {				
				imgView.setVisibility(View.VISIBLE);
				int id = BitmapLoader.getDrawableId(this.activity, collageItems.get((int)(position * itemsPerPage + i)).getThumbnailName());
				int templateId = collageItems.get((int)(position * itemsPerPage + i)).getId();
				
				if (CollagePagerHelper.selectedIndex == templateId) {
					imgView.setSelected(true);
				} else {
					imgView.setSelected(false);
				}
				
				// The tag is the template id that the click listener reads back.
				imgView.setTag(templateId);
				imgView.setImageResource(id);
			}
			
			imgView.setOnClickListener(new CollageClickListener(this));
		}
		
		container.addView(view);
		return view;
	}
	
	public int getCollageCount() {
		return collageItems == null ? 0 : collageItems.size();
	}

	@Override
	public int getCount() {
		// This is the ceiling of templates over itemsPerPage: 23 over 10 gives 3 pages, and no
		// templates gives 0.
		return collageItems == null ? 0 : (int)Math.ceil(collageItems.size() / itemsPerPage);
	}
	

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check is enough.
		return view == (View)object;
	}
}
