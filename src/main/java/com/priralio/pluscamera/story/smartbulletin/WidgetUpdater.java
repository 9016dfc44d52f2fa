/*
 * Pushes a partial update to every placed instance of the given widget provider, setting its
 * status icon and showing or hiding the new mark; updateWidget hides the mark and
 * showReleasedWidget shows it, both through update.
 */
package com.priralio.pluscamera.story.smartbulletin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.priralio.pluscamera.R;

/**
 * Marks the movie diary card: a released diary shows the new mark, a tap on the card takes it off.
 */
class WidgetUpdater {
	static void updateWidget(Context context, ComponentName widget, int iconRes) {
		update(context, widget, iconRes, View.GONE);
	}

	static void showReleasedWidget(Context context, ComponentName widget, int iconRes) {
		update(context, widget, iconRes, View.VISIBLE);
	}

	/**
	 * newMark is a View visibility constant, View.GONE or View.VISIBLE, applied to the new-mark
	 * view.
	 */
	private static void update(Context context, ComponentName widget, int iconRes, int newMark) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.obrara_story_moviediary_status_card);
		views.setImageViewResource(R.id.obrara_story_smart_bulletin_status_icon, iconRes);
		views.setViewVisibility(R.id.obrara_story_smart_bulletin_new_mark, newMark);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// A partial update changes only the icon and the mark's visibility and leaves the rest of
		// each card as it was; with no placed instances the id array is empty and nothing is
		// updated.
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(widget), views);
	}
}
