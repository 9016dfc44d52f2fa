/*
 * Walks through the movie diary screens. A diary is opened from home into the editor, and the
 * intro animation leads on to the tips. The tips page on and lead home. The detail screen saves a
 * movie through two services, a detail for a file with no diary closes, and a hidden menu button
 * toggles. Started services do not run by themselves here, so the tests take their intents off the
 * application and run them with buildService.
 */
package com.priralio.pluscamera.story.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.StorySupport;
import com.priralio.pluscamera.story.hidden.HiddenMainActivity;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.service.UplusStorySavingService;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.util.PreferenceUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The movie diary's list, intro, tips, detail and hidden screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoryScreensTest {

    @Test
    public void homeListsTheDiariesAndOpensOneInTheEditor() throws Exception {
        Application app = StorySupport.app();
        Uri uri = StorySupport.story(app);
        PreferenceUtil.setCoachGuideShown(true);
        Activity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        home.findViewById(R.id.index_moviediary).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // visible() lets the list lay out its rows, so items can be clicked.
        final StoryActivity story = Robolectric.buildActivity(StoryActivity.class, intent).setup().visible().get();
        StorySupport.waitFor(() -> story.storyListAdapter.getGroupCount() == 1);
        // In an expanded list, position 0 is the group header and 1 is its first child, the diary.
        story.storyListView.expandGroup(0);
        story.storyListView.performItemClick(null, 1, 0);
        Intent edit = shadowOf(story).getNextStartedActivity();
        assertEquals(MovieEditMainActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the diary's uri as its data.
        assertEquals(uri, edit.getData());
    }

    @Test
    public void introPlaysThenOpensTheScreenOfTheAction() throws Exception {
        StorySupport.app();
        Activity empty = Robolectric.buildActivity(EmptyActivity.class, new Intent(EmptyActivity.ACTION_NEW_INFO))
                .setup().visible().get();
        // A bitmap of the qualifier's 360x640 size to draw the screen into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        // Each round draws the decor view and moves the main looper 50 ms on, at most 50 rounds
        // (2.5 s). This gives frames to an animation driven by drawing, and the loop stops as soon
        // as the screen finishes.
        for (int i = 0; i < 50 && !empty.isFinishing(); i++) {
            empty.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(StoryInfoActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tipsPageOnAndLeadHome() {
        StorySupport.app();
        StoryInfoActivity info = Robolectric.buildActivity(StoryInfoActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) info.findViewById(R.id.obrara_story_info_story_pager)).setCurrentItem(1);
        // After paging to the second tip, the second indicator is drawn from coachmark_here.
        assertEquals(R.drawable.coachmark_here, shadowOf(info.indicator2.getBackground()).getCreatedFromResId());
        info.findViewById(R.id.obrara_story_info_story_intro2_button).performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsTheDiaryAndSavesItsMovie() throws Exception {
        Application app = StorySupport.app();
        Uri uri = StorySupport.story(app);
        StoryContentDetailActivity detail = Robolectric.buildActivity(StoryContentDetailActivity.class,
                new Intent().setData(uri)).setup().get();
        assertEquals("Today", ((TextView) detail.findViewById(R.id.obrara_story_detail_under_value1)).getText().toString());
        // Started services come off the queue in order, so others are skipped until the video
        // creation service turns up.
        Intent start = shadowOf(app).getNextStartedService();
        while (!VideoCreationService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        // the service answers with its messenger before saving can be asked for
        Robolectric.buildService(VideoCreationService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceUtil.setResolution(6);
        detail.findViewById(R.id.obrara_story_detail_download).performClick();
        // A dialog shows while the movie is made, and the wait polls until it closes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StorySupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the movie takes its .mp4 name and is handed to the saving service, which registers it
        Intent finish = shadowOf(app).getNextStartedService();
        // The same skipping, this time matched on the action, finds the saving service's finish
        // intent.
        while (!UplusStorySavingService.ACTION_FINISH.equals(finish.getAction())) {
            finish = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(UplusStorySavingService.class, finish).create().startCommand(0, 1);
        // The saved movie is looked for as the first row of the external video table.
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertTrue(c.moveToFirst() && c.getString(c.getColumnIndex("_data")).endsWith(".mp4"));
        // The file at that path must be non-empty, so the movie was written.
        assertTrue(new File(c.getString(c.getColumnIndex("_data"))).length() > 0);
    }

    @Test
    public void detailOfAFileNameNoDiaryHasCloses() throws Exception {
        StorySupport.story(StorySupport.app());
        StoryContentDetailActivity detail = Robolectric.buildActivity(StoryContentDetailActivity.class,
                new Intent(EmptyActivity.ACTION_STORY).putExtra("filePath", "gone.mp4")).setup().get();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void hiddenMenuTurnsManualMusicAnalysisOn() {
        StorySupport.app();
        HiddenMainActivity hidden = Robolectric.buildActivity(HiddenMainActivity.class).setup().get();
        Button manual = (Button) hidden.findViewById(R.id.hidden_edit_analysis_button);
        // The label before the tap is kept, and the test expects the tap to change it.
        String before = manual.getText().toString();
        manual.performClick();
        assertTrue(!before.equals(manual.getText().toString()));
    }
}
