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
                                int groupPosition, int childPosition, long id) {
        // The index stored at that child is the story row id, turned into the content uri for the
        // edit screen.
        int storyId = activity.storyDataManager.getStory(groupPosition).getIndexes().get(childPosition).intValue();
        Intent intent = new Intent(activity.context, MovieEditMainActivity.class);
        intent.setData(ContentUris.withAppendedId(
                StoryContract.ItemEntry.CONTENT_URI, storyId));
        // Forwards the activity's oemStart flag under the OEMSTART key.
        intent.putExtra("OEMSTART", activity.oemStart);
        activity.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
