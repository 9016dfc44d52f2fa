/*
 * Supplies the sticker categories from the StickerManager singleton to the title pager. The titles
 * name each category, and the pages are plain placeholder views. A page index is also an index
 * into the category list, which the page-change listener reads to pick the stickers to show.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.edit.sticker.market.StickerItem;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;

import java.util.ArrayList;

public class CategoryPagerAdapter extends PagerAdapter {

	private ArrayList<StickerItem> categories = new ArrayList<StickerItem>();
	private Context context;

	public CategoryPagerAdapter(Context context) {
		this.context = context;
		categories = StickerManager.getInstance(context).getStickerCategories();
	}

	/**
	 * Replaces the list with the manager's reloaded categories and notifies the pager, which then
	 * recounts its pages and titles.
	 */
	public void reload() {
		categories = StickerManager.getInstance(context).reloadStickers();
		notifyDataSetChanged();
	}

	public ArrayList<StickerItem> getCategories() {
		return categories;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return new View(context);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return false;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Page 0 takes its title from a string resource rather than from the category's folder
		// name.
		if (position == 0) {
			return context.getString(R.string.sticker_category_history);
		}

		return categories.get(position).folderName;
	}
}
