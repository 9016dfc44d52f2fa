/*
 * Fragment that lists theme categories for the main movie editor. The adapter is built in
 * onAttach, before onCreateView attaches it to the list view, and is released in onDestroy. The
 * adapter's cancel events reach ThemeListFragmentListener, which shows a loading dialog, whereas
 * onThemeCancelled here applies a downloaded theme.
 */
package com.priralio.pluscamera.story.movie;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.StoryBaseFragment;
import com.priralio.pluscamera.story.views.StoryPreviewLayout;

/**
 * 테마 목록 Fragment
 */
public class ThemeListFragment extends StoryBaseFragment
{
	private ThemeListAdapter themeAdapter;
	ThemeListAdapter.OnThemeListListener listener = new ThemeListFragmentListener(this);

	MovieEditMainActivity mainActivity;

	public static final String ARGUMENT_KEY_URI = "argument_key_uri";
	public static final String ARGUMENT_KEY_THEME = "argument_key_theme";

	@Override
	public void onAttach(Activity activity)
	{
		// With any other activity no adapter is made, so the list in onCreateView gets null and
		// the later cast there fails.
		if(activity instanceof MovieEditMainActivity)
		{
			MovieEditMainActivity mainActivity = (MovieEditMainActivity)activity;
			StoryPreviewLayout previewLayout = (StoryPreviewLayout)mainActivity.findViewById(R.id.obraraStoryEditPreview);
			mainActivity.updateToolbarVisibility(1);

			themeAdapter = new ThemeListAdapter(activity, getActivity());
			themeAdapter.setListener(listener);

			// The theme in the arguments becomes the initial selection, so the fragment must be
			// created with arguments.
			Theme t = (Theme)getArguments().getSerializable(ARGUMENT_KEY_THEME);
			themeAdapter.setSelectedTheme(t);

		}
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.obrara_story_story_edit_theme_fragment, container, false);

		// mainActivity is assigned only here, so the listener can use it only after the view has
		// been created.
		mainActivity = (MovieEditMainActivity)this.getActivity();

		ListView listView = (ListView)layout.findViewById(R.id.obrara_story_edit_theme_list_view);
		listView.setAdapter(themeAdapter);

		return layout;
	}

	@Override
	public void onDestroy()
	{
		if(themeAdapter != null)
		{
			themeAdapter.release();
		}
		super.onDestroy();
	}

	public void onThemeCancelled()
	{
		themeAdapter.applyDownloadedTheme();
	}

}
