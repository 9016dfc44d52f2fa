/*
 * Handles taps on the music list. Rejected taps are ignored; accepted ones record the chosen track
 * on the fragment and its activity, play it, move the list selection and queue an analysis task.
 * Each exit after startAnalysis calls stopAnalysis, pairing the two on rejected taps.
 */
package com.priralio.pluscamera.story.movie;

import android.view.View;
import android.widget.AdapterView;

import com.obrara.imageframework.util.task.TaskExecutor;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.movie.model.MovieItem;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.MediaUtils;

class MovieItemClickListener implements AdapterView.OnItemClickListener {

	final MovieEditMusicFragment owner;

	MovieItemClickListener(MovieEditMusicFragment _owner) {
		owner = _owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 분석 중이면 클릭 무시
		if (owner.isAnalyzing || !owner.activity.isPreviewEnabled() || owner.adapter.isHeader(position)) {
			return;
		}

		// Called before the stopped and reselect checks, which is why both of those exits call
		// stopAnalysis.
		owner.startAnalysis();

		if (owner.activity.isStopped) {
			owner.stopAnalysis();
			return;
		}

		// Adapter positions include header rows; toMusicIndex maps them to musicList indexes.
		int modelPosition = owner.adapter.toMusicIndex(position);

		MovieItem selectedItem = owner.musicList.get(modelPosition);
		// A bgm event is sent only for non-External items whose name maps to a theme id; a null id
		// sends nothing.
		if (selectedItem.source != MovieItem.SourceType.External) {
			String myThemeId = ThemeManager.getInstance(owner.getActivity().getApplicationContext()).findThemeId(selectedItem.name);
			if (myThemeId != null) {
				AppMain.sendActionEvent(owner.activity, owner.activity.getString(R.string.events_code_movie_diary_bgm), myThemeId, null);
			}
		}

		// new media check
		if (owner.selectedIndex == -1) {
			owner.selectedIndex = modelPosition;
		} else {
			Logger.debug("deny old pos : " + owner.selectedIndex + ", new pos : " + modelPosition);

			// Tapping the already selected item stops analysis and returns without replaying or
			// reanalysing it.
			if (owner.selectedIndex == modelPosition) {
				owner.stopAnalysis();
				return;
			} else {
				owner.selectedIndex = modelPosition;
			}
		}

		Logger.debug("accept old pos : " + owner.selectedIndex + ", new pos : " + modelPosition);

		// media type check
		if (owner.musicList.get(modelPosition).source == MovieItem.SourceType.External) {
			Logger.debug("MediaType : External");
			owner.activity.isMusicInternal = false;
			owner.activity.musicPath = owner.musicList.get(modelPosition).thumbnailPath;
			// saveMusicSettings stores the activity's selected path, as for the other sources.
			owner.activity.selectedMusicPath = owner.activity.musicPath;
			owner.activity.bgMusicTitle = owner.musicList.get(modelPosition).name;
			owner.selectedMusicPath = owner.musicList.get(modelPosition).thumbnailPath;

		} else if (owner.musicList.get(modelPosition).source == MovieItem.SourceType.Asset) {
			Logger.debug("MediaType : Asset");
			owner.activity.isMusicInternal = true;
			owner.activity.selectedMusicPath = owner.musicList.get(modelPosition).thumbnailPath;
			// The path is stored here only as the input to getTitleFromAsset on the next line.
			owner.activity.bgMusicTitle = owner.musicList.get(modelPosition).thumbnailPath;
			owner.activity.bgMusicTitle = MediaUtils.getTitleFromAsset(owner.activity.bgMusicTitle, owner.getActivity());
			owner.activity.musicPath = owner.activity.selectedMusicPath;
			owner.selectedMusicPath = owner.activity.selectedMusicPath;

		} else if (owner.musicList.get(modelPosition).source == MovieItem.SourceType.Download) {
			Logger.debug("MediaType : Download");
			owner.activity.isMusicInternal = false;
			String thumbnailPath = owner.musicList.get(modelPosition).thumbnailPath;
			// With a null path the activity keeps its previous selectedMusicPath and musicPath
			// copies it, while the fragment's selectedMusicPath becomes null.
			if (thumbnailPath != null) {
				owner.activity.selectedMusicPath = thumbnailPath;
			}
			owner.selectedMusicPath = owner.musicList.get(modelPosition).thumbnailPath;
			owner.activity.bgMusicTitle = owner.musicList.get(modelPosition).name;
			owner.activity.musicPath = owner.activity.selectedMusicPath;
		}

		// 음악 재생!.
		owner.activity.musicPlayer.stop();
		owner.activity.musicPlayer.play(owner.musicList.get(modelPosition).thumbnailPath, owner.activity.isMusicInternal);

		// 체크된 음악리스트 아이템을 갱신.
		owner.adapter.selectItem(modelPosition);
		owner.adapter.notifyDataSetChanged();
		owner.externalMusic.setSelectedPath(owner.musicList.get(modelPosition).thumbnailPath);
		MovieItem.SourceType type = owner.musicList.get(modelPosition).source;
		// Asset tasks get only the source type, while Download and External also get the list
		// index; any other source type queues no task here.
		if (type == MovieItem.SourceType.Asset) {
			TaskExecutor.getInstance().execute(owner.new AnalysisTask(type));
		} else if (type == MovieItem.SourceType.Download || type == MovieItem.SourceType.External) {
			TaskExecutor.getInstance().execute(owner.new AnalysisTask(type, modelPosition));
		}
	}

}
