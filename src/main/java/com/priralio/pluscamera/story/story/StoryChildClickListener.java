package com.priralio.pluscamera.story.story;

import android.content.ContentUris;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;

/**
 * <p><b>스토리 목록 항목 선택 리스너</b>
 *
 *
 */
class StoryChildClickListener implements ExpandableListView.OnChildClickListener {

    final StoryActivity activity;

    StoryChildClickListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view,
                                int i, int j, long l) {
        // i is the group and j the child position. The index stored there is the story row id,
        // turned into the content uri for the edit screen.
        int k = activity.storyDataManager.getStory(i).getIndexes().get(j).intValue();
        Intent intent = new Intent(activity.context, MovieEditMainActivity.class);
        intent.setData(ContentUris.withAppendedId(
                StoryContract.ItemEntry.CONTENT_URI, k));
        // Forwards the activity's oemStart flag under the OEMSTART key.
        intent.putExtra("OEMSTART", activity.oemStart);
        activity.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
