/*
 * Story listener that redraws the movie diary home-screen widget each time stories change. It asks
 * the provider for a fresh status view and pushes it through AppWidgetManager.
 */
package com.priralio.pluscamera.story.smartbulletin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.priralio.pluscamera.story.story.StoryManager;

class MovieDiaryWidgetUpdater implements StoryManager.StoryListener {
    final MovieDiaryCardProvider provider;
    final Context context;

    MovieDiaryWidgetUpdater(MovieDiaryCardProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void onStoriesChanged() {
        RemoteViews views = provider.buildStatusView(context);
        // Updating by ComponentName replaces the views of every placed instance of
        // MovieDiaryCardProvider, not just one widget id.
        ComponentName thisWidget = new ComponentName(context, MovieDiaryCardProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, views);
    }
}
