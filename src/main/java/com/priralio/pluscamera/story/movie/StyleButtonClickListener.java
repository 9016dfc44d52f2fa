/*
 * Click handler for the style fragment's theme, music, scenario and random buttons. The activity's
 * isSongSelected flag acts as a one-shot guard: the first recognised click sets it, and every
 * later click returns at once while it stays set.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;

class StyleButtonClickListener implements View.OnClickListener
{
	final MovieEditStyleFragment holder;

	StyleButtonClickListener(MovieEditStyleFragment holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		if(holder.activity.isSongSelected)
		{
			return;
		}
		switch(v.getId())
		{
		case R.id.obraraStoryEditMainMainFragmentStyleContentThemeArea:
			// 테마 선택 클릭시
			holder.activity.isSongSelected = true;
			holder.activity.showFragment(1);
			break;
		case R.id.obraraStoryEditMainMainFragmentStyleContentMusicArea:
			// 음악 선택 클릭시
			holder.activity.isSongSelected = true;
			holder.activity.showFragment(2);
			break;

		case R.id.obraraStoryEditMainMainFragmentStyleContentScenarioArea:
			// 시나리오 선택 클릭시
			holder.activity.isSongSelected = true;
			holder.activity.openScenario();
			break;

		case R.id.obraraStoryEditMainMainFragmentStyleRandomBtn:
			// 랜덤 테마 클릭시
			holder.activity.isSongSelected = true;

			// isSongSelected is already set when isBusy makes this click return, so a random click
			// during a busy period still blocks the other buttons.
			if(holder.activity.isBusy)
			{
				return;
			}

			holder.activity.isBusy = true;

			// Only the event category string differs between the two modes; the action reported is
			// the random preview in both.
			if(holder.activity.isUboxMode())
			{
				AppMain.sendActionEvent(holder.activity, holder.activity.getString(R.string.events_code_ubox_movie_diary_preview), holder.activity
						.getString(R.string.events_code_movie_diary_preview_random), null);
			}
			else
			{
				AppMain.sendActionEvent(holder.activity, holder.activity.getString(R.string.events_code_movie_diary_preview), holder.activity
						.getString(R.string.events_code_movie_diary_preview_random), null);
			}
			// The preview is disabled, loading is shown and the preview is reset before the
			// ThemeApplyTask starts.
			holder.activity.setPreviewEnabled(false);

			holder.activity.showLoading();
			holder.activity.resetPreview();
			holder.new ThemeApplyTask().execute(new Object[0]);
			break;

		default:
			break;
		}
	}
}
