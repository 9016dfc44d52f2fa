/*
 * Answers the adapter's theme-cancelled event by showing the main activity's cycling loading
 * dialog through the fragment's mainActivity field.
 */
package com.priralio.pluscamera.story.movie;

class ThemeListFragmentListener implements ThemeListAdapter.OnThemeListListener
{
	final ThemeListFragment fragment;

	ThemeListFragmentListener(ThemeListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onThemeCancelled()
	{
		fragment.mainActivity.showCycleLoadingDialog();
	}
}
