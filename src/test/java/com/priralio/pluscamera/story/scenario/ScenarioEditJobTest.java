/*
 * Robolectric tests of the scenario screen of a story: before each test, six 320×240 photos are
 * registered in a media store provider, made into a story, and ScenarioEditActivity is opened on
 * that story's URI. Each test then drives the scene grid, the + tile's dialog and the photo or
 * collage editors through EditorSupport. The tests read the outcome from the adapter, the started
 * intents or the story JSON that StoryDatabase stores once the finishing screen pauses. The fields
 * set up before each test are shared by all tests, and the helper at the end assumes the add tile
 * sits at grid position 0.
 */
package com.priralio.pluscamera.story.scenario;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.click;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.open;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.returnTo;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;
import com.obrara.imageanalysis.edit.AnimationController;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.collage.CollageView;
import com.obrara.scheduler.util.EdgeSceneUtils;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.EditorSupport;
import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.story.creator.StoryCreator;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.edit.EditStoryCollageActivity;
import com.priralio.pluscamera.story.edit.EditStoryImageActivity;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.SceneUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The scenario of a story made from six photos, opened as the movie editor opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScenarioEditJobTest {
    /**
     * Fresh for each test, and gives the app context and the photo files.
     */
    private EditorSupport support;
    /**
     * Story URI returned by StoryCreator, read back from StoryDatabase to compare the stored JSON.
     */
    private Uri story;
    private ScenarioEditActivity scenario;
    /**
     * Kept so that tests can pause the screen, which is when the story is written.
     */
    private ActivityController<ScenarioEditActivity> controller;
    /**
     * The same FaceInfo objects are reused by the tests, and the collage test changes their filled
     * and mediaId fields in place.
     */
    private ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>();

    @Before
    public void makeTheStoryAndOpenItsScenario() throws Exception {
        // Resets the three singletons before anything uses them, so the database, theme and scene
        // state start empty for this test.
        StoryTestSupport.resetSingletons(StoryDatabase.class, ThemeManager.class, SceneManager.class);
        support = new EditorSupport();
        // Registers the provider under MediaStore.AUTHORITY, so MediaStoreProvider.add below and
        // the editors' media queries go to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (int i = 0; i < 6; i++) {
            File file = support.photo("photo" + i + ".jpg");
            // Each photo is dated one second older than the one before: photo0 is now and photo5
            // is five seconds earlier, so no two share a timestamp.
            FaceInfo photo = new FaceInfo((int) MediaStoreProvider.add(support.app, file, System.currentTimeMillis() - i * 1000));
            photo.path = photo.filePath = photo.imagePath = file.getPath();
            // All photos are 4:3, which the frame-shape test relies on when it computes the start
            // crop's pixel ratio.
            photo.width = 320;
            photo.height = 240;
            photo.orientation = "0";
            photo.editInfo = new AnimationController();
            // Ken Burns from a part of the photo out to all of it: the start can be dragged.
            photo.editInfo.startViewport = new float[] { 0.1f, 0.1f, 0.6f, 0.6f };
            // The start crop is 0.5 wide (0.1 to 0.6), and the Ken Burns test checks that this
            // width survives the drag.
            photo.editInfo.endViewport = new float[] { 0f, 0f, 1f, 1f };
            photos.add(photo);
        }
        story = new StoryCreator(support.app).createStory(photos, new ArrayList<FaceInfo>(), "Picnic", false);
        controller = Robolectric.buildActivity(ScenarioEditActivity.class, new Intent(support.app, ScenarioEditActivity.class).setData(story));
        // setup() runs create, start and resume, and visible() attaches the window so the grid
        // lays out children for getChildAt.
        scenario = controller.setup().visible().get();
        // Lets posted work such as thumbnail and preview loading run before any test looks at the
        // screen.
        EditorSupport.idle();
    }

    @Test
    public void theGridShowsEveryPhotoAfterTheAddTile() {
        // Six photo scenes plus the add tile at position 0.
        assertEquals(7, scenario.sceneAdapter.getCount());
        View add = scenario.gridView.getChildAt(0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.obrara_story_scenario_plus_icon_layout).getVisibility());
        Set<String> shown = new HashSet<String>();
        // Positions 1 to 6 are the photos after the add tile.
        for (int i = 1; i < 7; i++) {
            shown.add(EdgeSceneUtils.getSourcePath(scenario.sceneAdapter.getScene(i)));
        }
        // A set of six distinct source paths shows that each photo appears exactly once: a
        // duplicate would shrink the set.
        assertEquals(6, shown.size());
        // Position 0 is the add tile, so a click there must open the add dialog.
        scenario.gridView.performItemClick(add, 0, scenario.sceneAdapter.getItemId(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScenarioAddDialog);
    }

    @Test
    public void aSceneShownInASecondCellWhileItsThumbnailIsRenderedGetsItThere() throws Exception {
        // The scenario opened again, once its first thumbnails are done: they are rendered anew, a moment after the grid asks for them.
        waitFor(scenario.progressManager::isFinished);
        // Destroys the first screen after its thumbnails exist, so that the new one below renders
        // them again.
        controller.pause().stop().destroy();
        scenario = Robolectric.buildActivity(ScenarioEditActivity.class, new Intent(support.app, ScenarioEditActivity.class).setData(story)).setup().visible().get();
        // the first photo comes into sight again in another cell, as a scrolled grid recycles its cells
        View cell = scenario.sceneAdapter.getView(1, null, scenario.gridView);
        waitFor(scenario.progressManager::isFinished);
        EditorSupport.idle();
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) cell.findViewById(R.id.obrara_story_scenario_thumb)).getDrawable();
        // The drawable's string is the failure message, so a placeholder shows what was set
        // instead.
        assertTrue(String.valueOf(shown), shown instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void aSceneDeletedThroughItsDelIconLeavesThePreviewReady() throws Exception {
        // Checked first, so that readiness after the deletion means the preview took the new story
        // up, not that it was never loaded.
        assertTrue(scenario.visualizer.isReady());
        // Child 1 is the first photo's cell, and its delete icon asks for confirmation, which
        // dialog_ok gives.
        scenario.gridView.getChildAt(1).findViewById(R.id.obrara_story_scenario_delete_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        EditorSupport.idle();
        // Seven cells become six: one photo scene is gone and the add tile stays.
        assertEquals(6, scenario.sceneAdapter.getCount());
        // the preview, which the movie editor plays on, takes the shorter story up
        assertTrue(scenario.visualizer.isReady());
    }

    @Test
    public void theKenBurnsStartOfAPhotoIsMovedAndStored() throws Exception {
        assertEquals("6", ((TextView) scenario.findViewById(R.id.obraraStoryScenarioImageNum)).getText().toString());
        int position = 0;
        while (!SceneUtils.isImageScene(scenario.sceneManager.getScene(position))) position++;
        // Snapshot of the stored JSON, to show later that confirming wrote a change.
        String before = StoryDatabase.getInstance(support.app).getJsonString(story);

        scenario.gridView.performItemClick(scenario.gridView.getChildAt(position), position, scenario.sceneAdapter.getItemId(position));
        // peek leaves the intent queued, and the editor is then opened with that same intent.
        Intent sent = shadowOf(scenario).peekNextStartedActivityForResult().intent;
        assertTrue(sent.hasExtra("startViewPort") && sent.hasExtra("endViewPort"));
        EditStoryImageActivity image = open(EditStoryImageActivity.class, sent);
        waitFor(() -> !EditorSupport.loading(image));
        View frame = image.findViewById(R.id.kenburnView);
        // The frame is drawn into an offscreen bitmap before and after the drag, so its drawing
        // runs with the crop in both states.
        Bitmap screen = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(screen));
        // The start crop is dragged from inside it to the right and down, in steps.
        float x0 = frame.getWidth() * 0.35f, y0 = frame.getHeight() * 0.5f;
        float x1 = frame.getWidth() * 0.6f, y1 = frame.getHeight() * 0.6f;
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        frame.draw(new Canvas(screen));
        // Done finishes the editor, and returnTo hands its result back to the scenario screen.
        click(image, "Done");
        returnTo(scenario, image);

        // The confirm button is found by its resource name.
        click(scenario, "obrara_story_scenario_edit_confirm");
        EditorSupport.idle();
        // Confirming finishes the screen, but the JSON is only read after the pause below.
        assertTrue(scenario.isFinishing());
        // The story is stored when the finishing screen pauses.
        controller.pause();
        EditorSupport.idle();
        String after = StoryDatabase.getInstance(support.app).getJsonString(story);
        assertNotEquals(before, after);
        // The first photo's scene now starts from the dragged crop: further right and down.
        org.json.JSONArray scenes = new org.json.JSONObject(after).getJSONObject("regions").getJSONArray("scenes");
        org.json.JSONObject first = null;
        // Stops at the first image_file_scene, which is the first photo's scene.
        for (int i = 0; i < scenes.length() && first == null; i++) {
            if ("image_file_scene".equals(scenes.getJSONObject(i).optString("type"))) first = scenes.getJSONObject(i);
        }
        // viewports[0] is the start crop as [left, top, right, bottom]. It began at left 0.1 and
        // top 0.1.
        org.json.JSONArray start = first.getJSONArray("viewports").getJSONArray(0);
        // Left above 0.2 and top above 0.15 show the crop moved right and down.
        assertTrue(first.toString(), start.getDouble(0) > 0.2 && start.getDouble(1) > 0.15);
        // The width right minus left stays 0.5 within 0.05, so the drag moved the crop without
        // resizing it.
        assertEquals(0.5, start.getDouble(2) - start.getDouble(0), 0.05);
        // The edit kept all six photos in the project.
        assertEquals(6, StoryDatabase.collectPaths(StoryDatabase.getInstance(support.app).getProject(story), false).length);
    }

    @Test
    public void aPhotoAddedThroughTheAddTileOpensInThePhotoEditorInTheFramesShape() throws Exception {
        // The + tile's Photo: the diary gallery hands the picked 4:3 photo on with its size only.
        chooseOnTheAddTile(R.id.obrara_story_scenario_single_layout);
        // Same media id as photo 0, but only path, size and orientation are set, as the gallery
        // hands them on.
        FaceInfo picked = new FaceInfo(photos.get(0).id);
        picked.path = picked.filePath = photos.get(0).path;
        picked.width = 320;
        picked.height = 240;
        picked.orientation = "0";
        // getNextStartedActivityForResult takes the gallery request off the queue, and
        // receiveResult answers it with RESULT_OK and a one-photo editImageData list.
        shadowOf(scenario).receiveResult(shadowOf(scenario).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("editImageData", new ArrayList<FaceInfo>(java.util.Collections.singletonList(picked))));
        EditorSupport.idle();

        // The added scene is expected at position 1, right after the add tile.
        scenario.gridView.performItemClick(scenario.gridView.getChildAt(1), 1, scenario.sceneAdapter.getItemId(1));
        Intent sent = shadowOf(scenario).peekNextStartedActivityForResult().intent;
        assertEquals(EditStoryImageActivity.class.getName(), sent.getComponent().getClassName());
        // its Ken Burns start is the part of the photo in the movie's 16:9 shape, not the whole photo squeezed
        android.graphics.RectF start = sent.getParcelableExtra("startViewPort");
        // The crop's pixel ratio is width×320 over height×240. For example, a full-width crop 0.75
        // high gives 320/180 ≈ 1.78, which is 16:9 within 0.01.
        assertEquals(16f / 9f, start.width() * 320 / (start.height() * 240), 0.01);
    }

    @Test
    public void aCollageSceneOpensAgainWithItsPhotosAndStoresAChangedLayout() throws Exception {
        // The + tile's Collage: the diary gallery hands two photos on, filled, to the collage editor.
        chooseOnTheAddTile(R.id.obrara_story_scenario_collage_layout);
        // The first two photos, marked filled with mediaId equal to their id, as the gallery hands
        // them to the collage editor.
        ArrayList<FaceInfo> two = new ArrayList<FaceInfo>(photos.subList(0, 2));
        for (FaceInfo photo : two) {
            photo.filled = true;
            photo.mediaId = photo.id;
        }
        // The collage editor is opened directly with the two photos in multi-layer mode, and its
        // Done adds the collage scene to the scenario.
        EditStoryCollageActivity collage = open(EditStoryCollageActivity.class, new Intent(support.app, EditStoryCollageActivity.class)
                .putExtra("editImageData", two).putExtra("editMultiLayer", true));
        EditorSupport.idle();
        click(collage, "Done");
        returnTo(scenario, collage);
        EditorSupport.idle();

        scenario.gridView.performItemClick(scenario.gridView.getChildAt(1), 1, scenario.sceneAdapter.getItemId(1));
        // Clicking the new collage scene must start the collage editor again, and it must stay
        // open, not finish at once.
        collage = EditorSupport.next(scenario, EditStoryCollageActivity.class);
        EditorSupport.idle();
        assertFalse(collage.isFinishing());
        CollageView frames = collage.findViewById(R.id.ratio_image_view);
        // Both frames must have their photo loaded back from the stored scene.
        assertTrue(frames.getFrameImages().get(0) != null && frames.getFrameImages().get(1) != null);
        // The template id before the change, so that picking another layout can be shown to change
        // it.
        int first = frames.getTemplate().getId();
        // the third layout: two photos one above the other
        ((ViewGroup) collage.findViewById(R.id.edit_story_collage_thumb_list)).getChildAt(2).findViewById(R.id.edit_collage_thumb_list_item).performClick();
        int picked = frames.getTemplate().getId();
        assertNotEquals(first, picked);
        click(collage, "Done");
        returnTo(scenario, collage);

        click(scenario, "obrara_story_scenario_edit_confirm");
        EditorSupport.idle();
        controller.pause();
        EditorSupport.idle();
        org.json.JSONArray scenes = new org.json.JSONObject(StoryDatabase.getInstance(support.app).getJsonString(story)).getJSONObject("regions").getJSONArray("scenes");
        int stored = -1;
        org.json.JSONArray lower = null;
        // If more than one multi_layer_scene is stored, the last one wins. Its layer 1 is the
        // second photo.
        for (int i = 0; i < scenes.length(); i++) {
            if ("multi_layer_scene".equals(scenes.getJSONObject(i).optString("type"))) {
                stored = scenes.getJSONObject(i).getInt("template_id");
                lower = scenes.getJSONObject(i).getJSONArray("layers").getJSONObject(1).getJSONArray("viewport");
            }
        }
        assertEquals(picked, stored);
        // the second photo's layer is the layout's lower frame, as the collage editor showed it
        android.graphics.RectF frame = frames.getTemplate().getFrames().get(1);
        // The layer viewport is [left, top, right, bottom], so indices 1 and 2 are compared to the
        // frame's top and right.
        assertEquals(frame.top, lower.getDouble(1), 0.001);
        assertEquals(frame.right, lower.getDouble(2), 0.001);
    }

    /** Taps the + tile and, in its dialog, the kind of scene to add, then OK. */
    private void chooseOnTheAddTile(int kind) {
        // Position 0 is the add tile, whose click opens the add dialog.
        scenario.gridView.performItemClick(scenario.gridView.getChildAt(0), 0, scenario.sceneAdapter.getItemId(0));
        // The dialog just opened by the click is the latest one.
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(kind).performClick();
        // The kind is picked first, then OK confirms it.
        add.findViewById(R.id.obrara_story_scenario_add_ok).performClick();
    }
}
