/*
 * Checks the home-screen card. A newly created widget shows the intro layout. Once a story exists
 * and the released broadcast is sent, the card turns to the gallery status layout with its first
 * thumbnail shown. The shadow below sends updates made for the whole provider to each widget id of
 * that provider, so the new views can be read by widget id.
 */
package com.priralio.pluscamera.story.smartbulletin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.StorySupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The movie diary card on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MovieDiaryCardTest.ProviderUpdateShadow.class)
public class MovieDiaryCardTest {

    /** The host updates widgets by id only; a device updates every widget of the provider too. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdateShadow extends ShadowAppWidgetManager {
        /**
         * Forwards the update for the whole provider to the id-based overload, with every id the
         * provider has, so getViewFor(id) sees the new views.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void cardIntroducesTheDiaryThenShowsTheReleasedStories() throws Exception {
        Application app = StorySupport.app();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The widget starts from the intro card layout.
        int id = shadowOf(manager).createWidget(MovieDiaryCardProvider.class, R.layout.obrara_story_moviediary_init_card);
        View card = shadowOf(manager).getViewFor(id);
        assertEquals(View.VISIBLE, card.findViewById(R.id.obrara_story_smart_bulletin_init_layout).getVisibility());

        // A story has to exist first, so the released broadcast has something to show.
        StorySupport.story(app);
        app.sendBroadcast(new Intent(app, MovieDiaryCardProvider.class).setAction(MovieDiaryCardProvider.RELEASED_AUTO_MOVIE_DIARY_CARD));
        // The gallery layout is checked for null before its visibility, because the card's views
        // are replaced when it updates.
        StorySupport.waitFor(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.obrara_story_bulletin_status_gallery_layout) != null
                && shadowOf(manager).getViewFor(id).findViewById(R.id.obrara_story_bulletin_status_gallery_layout).getVisibility() == View.VISIBLE);
        // Read again, since the earlier view belongs to the intro card.
        card = shadowOf(manager).getViewFor(id);
        assertEquals(View.VISIBLE, card.findViewById(R.id.smart_bulletin_status_card_thumbnail0_layout).getVisibility());
    }
}
