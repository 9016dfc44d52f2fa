/*
 * Runs when the story list loader finishes: it refreshes the expandable list adapter, then
 * switches StoryActivity between the story list and the coach-mark pager depending on whether any
 * stories were loaded.
 */
package com.priralio.pluscamera.story.story;

import android.view.View;

/**
 * <p><b>스토리 데이터 변경 리스너</b>
 *
 *
 */
class StoryDataChangeListener implements StoryListLoader.StoryLoadListener {

    final StoryActivity activity;

    StoryDataChangeListener(StoryActivity storyActivity) {
        super();
        activity = storyActivity;
    }

    @Override
    public void onStoriesLoaded() {
        activity.storyListAdapter.notifyDataSetChanged();
        if (activity.storyDataManager.getCount() > 0) {
            // Every group is expanded so that all stories show without tapping group headers; with
            // three groups, indexes 0 to 2 are expanded.
            for (int i = 0; i < activity.storyListAdapter.getGroupCount(); i++) {
                activity.storyListView.expandGroup(i);
            }
            activity.intro2Button.setVisibility(View.GONE);
            activity.makeButton.setVisibility(View.VISIBLE);
            activity.listViewLayout.setVisibility(View.VISIBLE);
            activity.viewPagerLayout.setVisibility(View.GONE);
            activity.viewPagerImageLayout.setVisibility(View.GONE);
            activity.storyListView.setVisibility(View.VISIBLE);

        } else {
            // With no stories, the intro button, the pager and its image layout are shown instead,
            // while the list, its layout and the make button are hidden.
            activity.intro2Button.setVisibility(View.VISIBLE);
            activity.makeButton.setVisibility(View.GONE);
            activity.listViewLayout.setVisibility(View.GONE);
            activity.viewPagerLayout.setVisibility(View.VISIBLE);
            activity.viewPagerImageLayout.setVisibility(View.VISIBLE);
            activity.storyListView.setVisibility(View.GONE);
        }

    }
}
