package com.priralio.pluscamera.story.movie;

import android.view.View;
import android.widget.AdapterView;

import com.obrara.precondition.Logger;

class TimelineItemClickListener implements AdapterView.OnItemClickListener
{
	final MovieEditVideoActivity activity;

	TimelineItemClickListener(MovieEditVideoActivity activity)
	{
		this.activity = activity;
	}

	// 아래 슬라이드(타임라인) 아이템을 선택시 호출
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id)
	{
		activity.previewLayout.pause();
		// 초단위?? 썸네일개수를 9개 뺀 값 > 선택된 시작위치
		if(activity.selected.length - 9 > pos)
		{
			pos = pos;
		}
		else
		{
			pos = Math.max(0, activity.selected.length - 10);
		}
		// 모든 섬네일 선택 값 0으로 초기화
		for(int i = 0; i < activity.selected.length; ++i)
		{
			activity.selected[i] = 0;
		}
		// 시작위치에서 선택할 위치까지 섬네일 선택값 1로 설정
		int t = pos;
		for(int i = pos; i < pos + 10; ++i)
		{
			if(i < activity.selected.length)
			{
				activity.selected[i] = 1;
				++t;
			}
		}

		activity.thumbnailAdapter.notifyDataSetChanged();

		// Positions are in milliseconds, 1000 per thumbnail: start 20 gives 20000 to 30000.
		activity.startPosition = pos * 1000;
		activity.endPosition = (pos + 10) * 1000;

		// When the window reaches the last thumbnail, the end is clamped to that thumbnail's
		// start, e.g. 29000 for 30 thumbnails.
		if(t >= activity.selected.length)
		{
			Logger.trace("mDuraiton : " + activity.durationSeconds + " mEndTime : " + activity.endPosition);
			activity.endPosition = (activity.selected.length - 1) * 1000;
		}

		Logger.trace("mDuraiton : " + activity.durationSeconds + ", mStartTime : " + activity.startPosition + " mEndTime : " + activity.endPosition + " position : " + pos);

		// 하단 슬라이드(타임라인) 아이템 선택시 동영상 미리보기
		if(activity.uiHandler != null)
		{
			// The preview restarts 200 ms later through uiUpdateTask.
			activity.uiHandler.postDelayed(activity.uiUpdateTask, 200);
		}
	}
}
