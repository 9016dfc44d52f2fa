/*
 * Bridges theme events from a category's ThemeAdapter to that category's OnThemeSelectListener,
 * and keeps the shared static changing flag in step with them.
 */
package com.priralio.pluscamera.story.movie;

import com.obrara.precondition.Logger;
import com.obrara.scheduler.theme.Theme;

class CategoryAdapterListener implements ThemeAdapter.ThemeListener
{
	final ThemeCategoryView category;

	CategoryAdapterListener(ThemeCategoryView category)
	{
		this.category = category;
	}

	@Override
	public void onThemeApplying(Theme theme, boolean changing)
	{
		// The static flag is set before listeners run, so CategoryItemClickListener ignores grid
		// clicks in every category while a theme change is in progress.
		if(changing)
		{
			ThemeCategoryView.sThemeChanging = true;
			category.adapter.notifyDataSetChanged();
			if(category.listener != null)
			{
				category.listener.onThemeChanged(theme, true);
			}
		}
		else
		{
			// Clearing the flag here re-enables clicks in all categories, even when no listener is
			// set.
			ThemeCategoryView.sThemeChanging = false;
			if(category.listener != null)
			{
				category.listener.onThemeChanged(theme, false);
			}
		}
		Logger.info("theme  theme changing : " + ThemeCategoryView.sThemeChanging);
	}

	@Override
	public void onThemeSelected(Theme theme)
	{
		if(category.listener != null)
		{
			category.listener.onThemeClicked(theme);
		}
	}
}
