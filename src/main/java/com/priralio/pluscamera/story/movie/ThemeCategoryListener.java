/*
 * Relays a category's theme events to the list adapter that owns the categories.
 */
package com.priralio.pluscamera.story.movie;

import com.obrara.scheduler.theme.Theme;

class ThemeCategoryListener implements ThemeCategoryView.OnThemeSelectListener
{
	final ThemeListAdapter adapter;

	ThemeCategoryListener(ThemeListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onThemeChanged(Theme theme, boolean isChanging)
	{
		// While a change is in progress the adapter remembers the theme and redraws; when the
		// change ends, the adapter's own listener hears onThemeCancelled.
		if(isChanging)
		{
			adapter.selectedTheme = theme;
			adapter.notifyDataSetChanged();
		}
		else
		{
			if(adapter.listener != null)
			{
				adapter.listener.onThemeCancelled();
			}
		}

	}

	@Override
	public void onThemeClicked(Theme theme)
	{
		// A click only records the theme for a later applyDownloadedTheme.
		adapter.setDownloadingTheme(theme);
	}
}
