/*
 * Grid click listener that hands the tapped theme item to the category adapter, unless a theme
 * change is under way.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener
{
	final ThemeCategoryView category;

	CategoryItemClickListener(ThemeCategoryView category)
	{
		this.category = category;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The cast assumes every grid cell is a ThemeItemView.
		if(category.adapter != null && !ThemeCategoryView.sThemeChanging)
		{
			category.adapter.onThemeClicked((ThemeItemView)view);
		}
	}
}
