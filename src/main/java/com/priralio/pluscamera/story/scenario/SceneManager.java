/*
 * Keeps the ordered scene list of one story's preview in step with the edits made in the scenario
 * editor. A single shared instance wraps the preview's Visualizer. The add, replace, update and
 * remove methods build or change scenes through effect classes on the region's editor, then call
 * refreshScenes to re-read the region's list into the scenes field, adjusting the image and video
 * counters by hand alongside. load must run first: it sets the story Uri, reads the scenes, the
 * theme and the counts, and creates the SceneScheduler that loadThemeScenario and
 * updateAudioAnalysis feed. The getFaceInfo methods work the other way, rebuilding FaceInfo lists
 * from existing scenes through MediaStore and the face info database so an editor can reopen a
 * scene.
 */
package com.priralio.pluscamera.story.scenario;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;
import android.util.Log;

import com.obrara.imageanalysis.database.FaceInfoDatabase;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.model.Position;
import com.obrara.imageanalysis.sticker.model.StickerItem;
import com.obrara.precondition.Logger;
import com.obrara.multimedia.canvas.BurstShotScene;
import com.obrara.multimedia.canvas.CollageScene;
import com.obrara.multimedia.canvas.CollectionScene;
import com.obrara.multimedia.canvas.FileMediaSource;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.LayerScene;
import com.obrara.multimedia.canvas.MediaSource;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.StickerEffect;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.canvas.data.CollageElement;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.multimedia.util.ImageSize;
import com.obrara.multimedia.util.ImageUtils;
import com.obrara.scheduler.burst.comparator.BurstScorer;
import com.obrara.scheduler.effect.collection.scene.BurstEffect;
import com.obrara.scheduler.effect.collection.scene.CollageEffect;
import com.obrara.scheduler.effect.collection.CollectionEffect;
import com.obrara.scheduler.effect.collection.scene.ImageEffect;
import com.obrara.scheduler.effect.collection.scene.MultiLayerEffect;
import com.obrara.scheduler.effect.collection.scene.PhotoSceneEffect;
import com.obrara.scheduler.effect.sticker.binder.StickerBinder;
import com.obrara.scheduler.model.SceneData;
import com.obrara.scheduler.model.clip.CollectionSceneInfo;
import com.obrara.scheduler.output.schedule.SceneScheduler;
import com.obrara.scheduler.theme.Theme;
import com.obrara.scheduler.util.SceneMatcher;
import com.obrara.scheduler.util.ThemeJsonReader;
import com.priralio.pluscamera.story.analysis.AnalysisStore;
import com.priralio.pluscamera.story.analysis.MusicDatabase;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.story.StoryActivity;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;
import com.priralio.pluscamera.story.utils.MediaUtils;
import com.priralio.pluscamera.story.utils.PathUtils;
import com.priralio.pluscamera.story.utils.SceneUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneManager {

    /**
     * Shared instance; getInstance replaces it when called with a different Context, and release
     * sets it back to null.
     */
    private static SceneManager instance;
    /**
     * Static, yet rewritten by every constructor as "<files dir>/temp"; queryMediaInfo treats any
     * path containing it as a file that is not looked up in MediaStore.
     */
    private static String tempDirectory;

    /**
     * Built by load from the shared sceneInfo and null before that, so loadThemeScenario and
     * updateAudioAnalysis both need load to have run.
     */
    SceneScheduler sceneScheduler;

    private final PreviewManager previewManager;
    private final Visualizer visualizer;
    private final Visualizer.Listener listener;

    /**
     * Only set through setActivity; refreshScenes and returnToStory navigate only when it holds a
     * ScenarioEditActivity.
     */
    private Activity activity;
    private Context context;
    private ContentResolver contentResolver;
    /**
     * Story row Uri from load, used for the theme and music queries, for deleteStory and for every
     * project reload from StoryDatabase.
     */
    private Uri mediaUri;
    /**
     * Snapshot of the region's scene list, re-read after each edit; the index arguments of the
     * public methods refer to positions in it.
     */
    private List<Scene> scenes;

    /**
     * One object handed to every effect and to the scheduler; readTheme puts the story's theme and
     * its frames into it.
     */
    private CollectionSceneInfo sceneInfo;
    /**
     * Kept up to date by the add, update and remove methods, and recomputed from the scenes only
     * by updateCounts during load.
     */
    private int imageSceneCount = 0;
    private int videoSceneCount = 0;

    /**
     * Takes the Visualizer from the shared PreviewManager; no scenes are read here, so scenes
     * stays null until load or another refresh.
     */
    private SceneManager(Context context, Visualizer.Listener listener) {
        this.context = context;
        contentResolver = this.context.getContentResolver();
        previewManager = PreviewManager.getInstance(context);
        visualizer = previewManager.getVisualizer();
        this.listener = listener;
        sceneInfo = new CollectionSceneInfo();
        tempDirectory = this.context.getFilesDir().getAbsolutePath() + File.separator + "temp";
    }

    /**
     * A new instance is made only when none exists or the Context differs; for the same Context
     * the listener argument is ignored and the first one stays.
     */
    public static SceneManager getInstance(Context context, Visualizer.Listener listener) {
        if (instance == null || !context.equals(instance.context)) {
            Logger.info("make new scene manager");
            instance = new SceneManager(context, listener);
        }

        return instance;
    }

    /**
     * Order matters: scenes must be read before updateCounts walks them, and readTheme fills
     * sceneInfo before the scheduler is constructed with it.
     */
    public void load(Uri storyUri) {
        this.mediaUri = storyUri;
        refreshScenes();
        readTheme(storyUri);
        updateCounts();
        sceneScheduler = new SceneScheduler(context, sceneInfo);
    }

    /**
     * countCollections adds one to the number of matching scenes, so a story with three such
     * scenes reports 4.
     */
    public int getCollectionCount() {
        return countCollections();
    }

    /**
     * Two less than the size of the region's list: with 5 scenes it returns 3. Throws
     * NullPointerException if called before scenes is read.
     */
    public int getSceneCount() {
        return scenes.size() - 2;
    }

    /**
     * Returns null when the list holds fewer than two scenes; otherwise the index is not checked
     * and an out-of-range value throws IndexOutOfBoundsException.
     */
    public Scene getScene(int index) {
        if (scenes.size() > 1) {
            return scenes.get(index);
        } else {
            return null;
        }
    }

    public String getThemeName() {
        return sceneInfo.getTheme().name;
    }

    public Theme getTheme() {
        return sceneInfo.getTheme();
    }

    public int getImageSceneCount() {
        return imageSceneCount;
    }

    public int getVideoSceneCount() {
        return videoSceneCount;
    }

    /**
     * Expects an ImageFileScene.Editor and returns the first and only entry of the list built by
     * createFaceInfoForImage.
     */
    public FaceInfo getFaceInfo(Scene.Editor builder) {
        return this.createFaceInfoForImage(builder).get(0);
    }

    /**
     * Picks the builder by editor type; any editor that is neither multi-layer nor burst is cast
     * to the collage editor, so other types raise ClassCastException.
     */
    public ArrayList<FaceInfo> getFaceInfos(Scene.Editor builder) {
        if(builder instanceof MultiLayerScene.Editor)
            return createMultiLayerFaceInfos(builder);
        else if(builder instanceof BurstShotScene.Editor)
            return createBurstFaceInfos(builder);
        else
            return createCollageFaceInfos(builder);
    }

    /**
     * Yields one viewport list per layer, in layer order. Only exact LayerScene and VideoFileScene
     * classes add an entry and other layer classes are skipped, so the result can be shorter than
     * the layer list. An image-file editor or any other editor gives an empty list.
     */
    public ArrayList<ArrayList<Viewport>> getLayerRects(Scene.Editor builder) {
        ArrayList<ArrayList<Viewport>> layerRectList = new ArrayList<ArrayList<Viewport>>();

        if(builder instanceof MultiLayerScene.Editor){
            List<Scene> scenes = ((MultiLayerScene) builder.getScene()).getLayers();
            for(Scene scene : scenes) {
                if (scene.getClass().equals(LayerScene.class)) {
                    Viewport[] rects = ((LayerScene)scene).getScaler().getViewports();

                    ArrayList<Viewport> rectList = new ArrayList<Viewport>();
                    for(int rectIndex=0; rectIndex<rects.length; rectIndex++){
                        // A new Viewport per rectangle, so the caller works on copies instead of
                        // the arrays held by the layer's scaler.
                        Viewport rect = new Viewport(rects[rectIndex].left, rects[rectIndex].top,
                                rects[rectIndex].right, rects[rectIndex].bottom);
                        rectList.add(rect);
                    }
                    layerRectList.add(rectList);
                } else if (scene.getClass().equals(VideoFileScene.class)) {
                    ArrayList<Viewport> rectList = new ArrayList<Viewport>();
                    // A video layer has no scaler viewports and is reported as one viewport
                    // covering the whole frame.
                    rectList.add(Viewport.FULL_VIEWPORT);
                    layerRectList.add(rectList);
                }
            }
        } else if(builder instanceof ImageFileScene.Editor){
        }

        return layerRectList;
    }

    /**
     * A null face does nothing; otherwise the effect adds a photo scene to the region, the image
     * counter rises by one and the snapshot is re-read.
     */
    public void addPhoto(FaceInfo faceInfo){
        if (faceInfo != null) {
            Region.Editor region = visualizer.getRegion().getEditor();
            new PhotoSceneEffect(context, sceneInfo).apply(region, faceInfo, 1);
            imageSceneCount++;
            refreshScenes();
        }
    }

    /**
     * The scene at mSelectedIndex must be an ImageFileScene. The filter style is always applied,
     * while the crop points are applied through PhotoSceneEffect only when the pixels or the
     * stickers changed.
     */
    public void replacePhoto(int mSelectedIndex, FaceInfo faceInfo, Viewport[] points, boolean isChangePx, boolean isChangedSticker){
        if (faceInfo != null) {
            ImageFileScene imageFileScene = (ImageFileScene) scenes.get(mSelectedIndex);
            ImageFileScene.Editor builder = imageFileScene.getImageEditor();
            builder.setStyle(faceInfo.editInfo.filterId);

            // Removing every sticker effect first makes the loop below rebuild the exact set from
            // faceInfo: deleted stickers vanish and kept ones are not doubled.
            builder.removeEffects(StickerEffect.class);
            if(faceInfo.editInfo != null && faceInfo.editInfo.stickers != null) {
                List<StickerItem> sticker = faceInfo.editInfo.stickers;
                for(StickerItem stickerInfo : sticker) {
                    new StickerBinder().apply(builder.getEffect(StickerEffect.class).getStickerEditor(), stickerInfo);
                }
            }

            if (isChangePx || isChangedSticker) {
                new PhotoSceneEffect(context, sceneInfo).apply(builder, faceInfo, points, isChangedSticker);
            }

            refreshScenes();
        }
    }

    /**
     * faces must hold at least one entry, since the template id is taken from the first face; an
     * empty list throws IndexOutOfBoundsException.
     */
    public void addMultiLayerScene(ArrayList<FaceInfo> faces, int themeType) {
        if (faces != null) {
            Region.Editor region = visualizer.getRegion().getEditor();
            Logger.trace("TempletId = " + faces.get(0).editInfo.templateId);
            MultiLayerEffect multiLayerEffect = new MultiLayerEffect(context, sceneInfo);
            // Scene data is named "multi_layer_scene" with an id of -1 and the first face's
            // template, and carries all faces as its frames.
            SceneData sceneData = new SceneData("multi_layer_scene", -1, faces.get(0).editInfo.templateId);
            sceneData.setFrames(faces);
            multiLayerEffect.apply(region, sceneData, themeType);
            imageSceneCount++;
            refreshScenes();
        }
    }

    /**
     * Same shape as addMultiLayerScene, but BurstEffect takes the face list directly rather than a
     * SceneData.
     */
    public void addBurst(ArrayList<FaceInfo> faces, int themeType) {
        if (faces != null) {
            Region.Editor region = visualizer.getRegion().getEditor();
            Logger.trace("TempletId = " + faces.get(0).editInfo.templateId);
            BurstEffect burstEffect = new BurstEffect(context, sceneInfo);
            burstEffect.apply(region, faces, themeType);
            imageSceneCount++;
            refreshScenes();
        }
    }

    /**
     * The collage effect receives all faces at once; the image counter grows by one per collage,
     * not per face.
     */
    public void addCollage(ArrayList<FaceInfo> faces){
        if (faces != null) {
            Region.Editor region = visualizer.getRegion().getEditor();
            CollageEffect effect = new CollageEffect(context, sceneInfo);
            effect.apply(region, faces, 1);
            imageSceneCount++;
            refreshScenes();
        }
    }

    /**
     * The scene at selectedIndex must have a CollageScene editor. Its elements are replaced as a
     * whole, in list order, and the first face's filter is applied to the entire collage.
     */
    public void setCollageFaces(int selectedIndex, ArrayList<FaceInfo> faces) {
        if (faces != null) {
            Scene scene = scenes.get(selectedIndex);
            CollageScene.Editor builder = (CollageScene.Editor) scene.getEditor();
            builder.setElements(toCollageElements(faces));
            builder.setStyle(faces.get(0).editInfo.filterId);
            refreshScenes();
        }
    }

    /**
     * When a video changed, the region is cleared and the saved project reloaded, so the scene
     * list matches storage before the faces are applied. If the project JSON fails to parse, the
     * snapshot is re-read and the method stops without applying the faces.
     */
    public void updateMultiLayerScene(int selectedIndex, ArrayList<FaceInfo> faces, ArrayList<String> scenePaths, boolean isChangedVideo) {
        Logger.debug("isChangedVideoFileScene : " + isChangedVideo);

        if (isChangedVideo) {
            Region.Editor region = visualizer.getRegion().getEditor();
            region.clear();

            try {
                previewManager.loadProject(StoryDatabase.getInstance(context.getApplicationContext()).getProject(mediaUri));
            } catch (JSONException e) {
                Logger.warn("warning :" + e.getMessage());
                refreshScenes();
                return;
            }

            scenes = visualizer.getRegion().getScenes();
            Logger.debug("mScenes = " + scenes.size());
        }

        // A null or empty list leaves the scene untouched, even after a reload above.
        if (faces != null && faces.size() > 0) {
            Region.Editor region = visualizer.getRegion().getEditor();
            int templateId = faces.get(0).editInfo.templateId;
            Logger.trace("TempletId = " + templateId);

            // change scene
            MultiLayerScene orgScene = (MultiLayerScene) scenes.get(selectedIndex);
            // These flags compare the old scene with the new faces and template, so they must be
            // read before removeScene, after which selectedIndex names a different scene.
            boolean isChangedLockMode = SceneMatcher.isLockModeChanged(orgScene);
            boolean isChangedFacePath = SceneMatcher.isFacePathChanged(orgScene, faces, scenePaths);
            boolean isChangedTheme = SceneMatcher.isTemplateChanged(orgScene, templateId);

            // removeScene also lowers the counters for the old scene; the increments further down
            // restore the image count.
            removeScene(selectedIndex);

            MultiLayerEffect multiLayerEffect = new MultiLayerEffect(context, sceneInfo);
            SceneData sceneData = new SceneData("multi_layer_scene", -1, faces.get(0).editInfo.templateId);
            sceneData.setLocked(isChangedLockMode);
            sceneData.setReversed(isChangedFacePath);
            sceneData.setSelected(isChangedTheme);
            sceneData.setFrames(faces);
            multiLayerEffect.apply(region, sceneData, selectedIndex);
            refreshScenes();

            // At most one video is added back for the rebuilt scene, and only when BurstScorer
            // reports a best index of 0 or more.
            final int bestIndex = BurstScorer.bestIndex(faces);
            if (bestIndex >= 0) {
                videoSceneCount++;
            }

            imageSceneCount++;
            refreshScenes();
        }
    }

    /**
     * A null or empty list leaves the scene in place; otherwise it is removed and a burst scene is
     * built by addBurst, each step refreshing the snapshot.
     */
    public void replaceMultiLayerScene(int selectedIndex, ArrayList<FaceInfo> faces) {
        if (faces != null && faces.size() > 0) {
            removeScene(selectedIndex);
            addBurst(faces, selectedIndex);
        }
    }

    /**
     * ImageEffect receives only the face's media id, not the FaceInfo itself; a null face is
     * ignored.
     */
    public void addSingleImage(FaceInfo fi) {
        if (fi != null) {
            Region.Editor region = visualizer.getRegion().getEditor();
            ImageEffect effect = new ImageEffect(context, sceneInfo);
            effect.apply(region, fi.id, 1);
            imageSceneCount++;
            refreshScenes();
        }
    }

    /**
     * Reloads the saved project before trimming, so the index refers to the reloaded list. A scene
     * at that index that is not a video raises ClassCastException, which sends the user back to
     * the story screen.
     */
    public void trimVideoScene(int selectedIndex, long startTime, long endTime, long duration) {
        Region.Editor region = visualizer.getRegion().getEditor();
        region.clear();

        try {
            previewManager.loadProject(StoryDatabase.getInstance(context.getApplicationContext()).getProject(mediaUri));
        } catch ( JSONException e) {
            Logger.warn("warning :" + e.getMessage());
            refreshScenes();
            return;
        }

        scenes = visualizer.getRegion().getScenes();
        Logger.debug("mScenes = " + scenes.size());

        try {
            Scene orgScene = scenes.get(selectedIndex);
            VideoFileScene.Editor builder = (VideoFileScene.Editor) orgScene.getEditor();
            builder.setTrim(startTime, endTime);
            // The cast keeps only the low 32 bits, so a duration above Integer.MAX_VALUE wraps;
            // 3,000,000,000 becomes -1,294,967,296.
            builder.setDuration((int) duration);
        } catch (ClassCastException e) {
            Logger.warn("warning :" + e.getMessage());
            returnToStory();
            return;
        }
        refreshScenes();
    }

    /**
     * Unlike the trim and update paths, a JSON failure is only printed and the method carries on;
     * the region then stays cleared, and refreshScenes leaves for the story screen when attached
     * to the editor.
     */
    public void reload() {
        Region.Editor region = visualizer.getRegion().getEditor();
        region.clear();

        try {
            previewManager.loadProject(StoryDatabase.getInstance(context.getApplicationContext()).getProject(mediaUri));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        scenes = visualizer.getRegion().getScenes();
        Logger.debug("mScenes = " + scenes.size());

        refreshScenes();
    }

    /**
     * Counters are lowered by the scene type before removal. These checks use instanceof, so
     * subclasses count as well, whereas updateCounts matches exact classes. A multi-layer scene
     * lowers the video count once per video layer.
     */
    public void removeScene(int index) {
        Scene scene = scenes.get(index);

        if (SceneUtils.isCollection(scene)) {
            imageSceneCount--;
        } else if (scene instanceof CollageScene) {
            imageSceneCount--;
        } else if (scene instanceof MultiLayerScene) {
            imageSceneCount--;
            List<Scene> layers = ((MultiLayerScene) scene).getLayers();
            for (Scene layer : layers) {
                if (layer.isInstanceOf(VideoFileScene.class)) {
                    videoSceneCount--;
                }
            }
        } else if (scene instanceof BurstShotScene) {
            imageSceneCount--;
        } else if (scene instanceof VideoFileScene) {
            videoSceneCount--;
        }

        // The region removes the scene only after its type was read from the snapshot;
        // refreshScenes then makes the snapshot match.
        Region.Editor region = visualizer.getRegion().getEditor();
        region.removeScene(index);
        this.refreshScenes();
    }

    /**
     * Stops when the theme cannot be found, has no name or has collections disabled. Walks the
     * region's current list rather than the snapshot and collects the positions of scenes a
     * collection may show. Video, burst and video-bearing multi-layer scenes use up a position
     * without being collected. For [Collage, Video, MultiLayer without video] the list is [1, 3].
     */
    public void updateCollectionScenes() {
        Theme theme = ThemeManager.getInstance(context).getTheme(getThemeName());
        if (theme == null || TextUtils.isEmpty(theme.name) || !theme.collectionEnabled) {
            return;
        }

        List<Scene> scenes = visualizer.getRegion().getScenes();
        List<Integer> collectableSceneIndices = new ArrayList<Integer>();
        // scene positions are counted from 1; at most 15 scenes are collected
        int collectionSceneIndex = 1;
        Scene orgCollectionScene = null;
        boolean hasVideo = false;

        for (Scene scene : scenes) {
            if (SceneUtils.isCollection(scene) || scene.getClass().equals(CollageScene.class)) {
                // Once 15 positions are stored, the counter stops advancing for collectable
                // scenes, although video and burst scenes still move it on.
                if (collectableSceneIndices.size() < 15) {
                    collectableSceneIndices.add(collectionSceneIndex++);
                }
            } else if (scene.getClass().equals(MultiLayerScene.class)) {
                // Reset for each multi-layer scene, so a video in one scene does not affect the
                // next.
                hasVideo = false;
                List<Scene> layers = ((MultiLayerScene) scene).getLayers();
                for (Scene layer : layers) {
                    if (layer.getClass().equals(VideoFileScene.class)) {
                        hasVideo = true;
                        Logger.debug("MultiLayerScene contain Video" );
                    }
                }

                if (!hasVideo && collectableSceneIndices.size() < 15) {
                    collectableSceneIndices.add(collectionSceneIndex++);
                }

                if (hasVideo) {
                    collectionSceneIndex++;
                }
            } else if (scene.getClass().equals(VideoFileScene.class) || scene.getClass().equals(BurstShotScene.class)) {
                collectionSceneIndex++;
            } else if (scene.getClass().equals(CollectionScene.class)) {
                // If several CollectionScenes exist, the last one found is the one updated.
                orgCollectionScene = scene;
            }
        }

        // Nothing is updated when the story has no CollectionScene; the logging loop changes
        // nothing.
        if (orgCollectionScene != null) {
            for(int addedCollectionSceneCount : collectableSceneIndices){
                Logger.debug("check collection scene index : " + addedCollectionSceneCount );
            }

            CollectionEffect effect = new CollectionEffect(context, sceneInfo);
            effect.addCollectableScenes((CollectionScene.Editor) orgCollectionScene.getEditor(), collectableSceneIndices);
            collectableSceneIndices.clear();
        }
    }

    /**
     * The region moves the scene only in edit mode, but the snapshot is re-read in both cases.
     */
    public void reorderScene(int orgIndex, int desIndex) {
        if (visualizer.isEditMode()) {
            Region.Editor region = visualizer.getRegion().getEditor();
            region.moveScene(orgIndex, desIndex);
        }

        refreshScenes();
    }

    /**
     * Deletes only the stored story; the region, the snapshot and this instance are left
     * unchanged.
     */
    public void deleteStory() {
        StoryDatabase.getInstance(context.getApplicationContext()).deleteStory(mediaUri);
    }

    /** Starts a batch of scene changes; the preview takes them up at endBatch. */
    public void beginBatch() {
        visualizer.getSession().begin();
    }

    /**
     * Closes the batch opened by beginBatch; calls should come in matched pairs.
     */
    public void endBatch() {
        visualizer.getSession().end();
    }

    /** Index of the scene after the last one the grid shows: the ending edge scene. */
    public int getLastIndex() {
        // Returns the same value as getSceneCount.
        return scenes.size() - 2;
    }

    /** Tells the listener given at getInstance that the scenes changed. */
    public void notifySceneChanged() {
        if (listener != null) {
            listener.onChanged(visualizer);
        }
    }

    /**
     * Package-private refresh used after every edit. Once the region becomes empty while attached
     * to the editor activity, the user is sent back to the story screen.
     */
    void refreshScenes() {
        scenes = visualizer.getRegion().getScenes();

        if (scenes.size() == 0 && activity instanceof ScenarioEditActivity) {
            returnToStory();
        }
    }

    /**
     * CLEAR_TOP brings an existing StoryActivity to the front before the editor finishes; any
     * exception, such as one from the cast, is only logged.
     */
    private void returnToStory() {
        try {
            Intent intent = new Intent(activity, StoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((ScenarioEditActivity) activity).startActivity(intent);
            ((ScenarioEditActivity) activity).finish();
        } catch (Exception e) {
            Logger.warn("warning : "+ e.getMessage());
        }
    }

    /**
     * The theme cache is refreshed first so the story's theme name resolves against the current
     * themes. Only the first row is read; a null or empty cursor leaves sceneInfo's theme
     * unchanged.
     */
    private void readTheme(Uri storyUri) {
        ThemeManager.getInstance(context).refresh();

        Cursor cursor = contentResolver.query(storyUri, new String[] { "theme" }, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                cursor.moveToNext();
                String themeName = cursor.getString(cursor.getColumnIndexOrThrow("theme"));
                Theme theme = ThemeManager.getInstance(context).getTheme(themeName);
                sceneInfo.setTheme(theme);
                sceneInfo.setTags(getThemeFrames(theme));
                cursor.close();
            }
        }
    }

    /**
     * Returns null rather than an empty list when the theme has no frames. The "Daily" theme drops
     * every frame whose count is above 1, so counts [1, 2, 1] keep two frames; other themes keep
     * all frames, and the logging does not change the list.
     */
    private List<Theme.Frame> getThemeFrames(Theme theme) {
        List<Theme.Frame> themeFrames = new ArrayList<Theme.Frame>();

        if (theme.frames != null) {
            Logger.info("theme : " + theme.name + ", frame data size : " + theme.frames.size());

            for (Theme.Frame frame : theme.frames) {
                if (theme.name.equals("Daily") && frame.count > 1) {
                    continue;
                }

                Logger.info("Frame type : " + frame.type + ", count : " + frame.count);

                if (frame.frameImageName != null) {
                    Logger.info("frame.frameImageName : " + frame.frameImageName );
                }

                if (frame.objects != null) {
                    for (Theme.ObjectInfo objectInfo : frame.objects) {
                        Logger.info("object name : " + theme.getFilePath(context, objectInfo.name, "png")
                                + ", x :" + objectInfo.position.x + ", y : " + objectInfo.position.y
                                + ", motionType : " + objectInfo.motion.type);
                    }
                }

                themeFrames.add(frame);
            }
        } else {
            themeFrames = null;
        }

        return themeFrames;
    }

    /**
     * Exact class matches only. A multi-layer scene counts one image plus one video per video
     * layer: a multi-layer scene with two video layers plus one video scene gives 1 image and 3
     * videos.
     */
    private void updateCounts() {
        imageSceneCount = 0;
        videoSceneCount = 0;

        for (Scene scene : scenes) {
            if (SceneUtils.isCollection(scene) ) {
                imageSceneCount++;
            } else if (scene.getClass().equals(CollageScene.class)) {
                imageSceneCount++;
            } else if (scene.getClass().equals(MultiLayerScene.class)) {
                imageSceneCount++;
                List<Scene> layers = ((MultiLayerScene) scene).getLayers();
                for (Scene layer : layers) {
                    if (layer.isInstanceOf(VideoFileScene.class)) {
                        videoSceneCount++;
                    }
                }
            } else if (scene.getClass().equals(BurstShotScene.class)) {
                imageSceneCount++;
            } else if (scene.getClass().equals(VideoFileScene.class)) {
                videoSceneCount++;
            }
        }
    }

    /**
     * Returns null when the scene's source is not a FileMediaSource or the file has no media info;
     * otherwise a one-element list. A stored FaceInfo is reused, and its template is looked up
     * only when unset (zero or below) and the theme is in FRAME mode. Without one, a fresh
     * FaceInfo is built from the file and from MediaStore.
     */
    private ArrayList<FaceInfo> createFaceInfoForImage(Scene.Editor  builder) {
        FaceInfo fi = null;
        String mediaPath  = null;
        ArrayList<FaceInfo> infos = null;

        Scene scene;

        // builder must be an ImageFileScene.Editor, or this cast throws ClassCastException.
        ImageFileScene.Editor faceMemory = (ImageFileScene.Editor) builder;

        scene = faceMemory.getScene();

        MediaSource mediaSource = ((ImageFileScene) scene).getMediaSource();
        MediaInfo mediaInfo = null;


        if (mediaSource instanceof FileMediaSource) {
            mediaPath = ((FileMediaSource) mediaSource).getPath();
            mediaInfo = queryMediaInfo(mediaPath);
        }
        ThemeManager themeManager = ThemeManager.getInstance(context);
        Theme theme = themeManager.getTheme(getThemeName());

        if (mediaInfo != null) {
            infos = new ArrayList<FaceInfo>();

            FaceInfoDatabase io = new FaceInfoDatabase(context, null);

            fi = io.getFaceInfo(mediaInfo.getId());

            if (fi != null) {
                // If the frame lookup throws, the template stays at -1.
                if (fi.editInfo.templateId <= 0) {
                    if (theme.mode == Theme.Mode.FRAME) {
                        int templateId = -1;
                        try {
                            templateId = themeManager.findFrameIndex(((ImageFileScene) scene), getThemeName());
                        } catch (Exception e) {
                            Logger.trace(e.getMessage());
                        }
                        fi.editInfo.templateId = templateId;
                    }
                }
            } else {
                fi = new FaceInfo();
                fi.id = mediaInfo.getId();
                fi.path = mediaPath;
                fi.orientation = String.valueOf(ImageUtils.getOrientation(fi.path));
                ImageSize size = ImageUtils.getImageSize(fi.path);
                fi.width = size.width;
                fi.height = size.height;

                if (theme.mode == Theme.Mode.FRAME) {
                    int templateId = -1;
                    try {
                        templateId = themeManager.findFrameIndex(((ImageFileScene) scene), getThemeName());
                    } catch (Exception e) {
                        Logger.trace(e.getMessage());
                    }
                    fi.editInfo.templateId = templateId;
                }

                fi.dateTaken = mediaInfo.getDateTaken();
                // Overwrites the file orientation set above with the one from queryMediaInfo: the
                // MediaStore column, or the file again for temp files.
                fi.orientation = String.valueOf(mediaInfo.getOrientation());

            }
            // The editors decode filePath; a FaceInfo made from the scene only knows its path.
            if (fi.path == null) {
                fi.path = mediaPath;
            }
            if (fi.filePath == null) {
                fi.filePath = fi.path;
            }
            if (fi.imagePath == null) {
                fi.imagePath = fi.path;
            }
            Logger.debug("templateId = " + fi.editInfo.templateId);
            // The scene's current style wins over any filter stored with the face.
            fi.editInfo.filterId = ((ImageFileScene)faceMemory.getScene()).getStyle();

            if(((ImageFileScene) scene).getEffects() != null) {
                List effects = ((ImageFileScene) scene).getEffects();
                // When the scene has an effect list, the stored stickers are discarded and rebuilt
                // from the scene's StickerEffects only; with a null list, the stored stickers
                // stay.
                fi.editInfo.stickers = new ArrayList<StickerItem>();
                for (int i=0;i<effects.size();i++) {
                    Log.e("SceneManager","---------------effects:" + effects.get(i));
                    if(effects.get(i) instanceof StickerEffect){
                        addStickerFromEffect(fi, (StickerEffect)effects.get(i));
                    }
                }
            }
            infos.add(fi);
        }

        return infos;
    }

    /**
     * One FaceInfo per collage element, in element order; a null element list gives an empty list.
     * The geometry comes from the element and overwrites any stored values, and every face gets
     * the collage's single filter.
     */
    private ArrayList<FaceInfo> createCollageFaceInfos(Scene.Editor builder){
        ArrayList<FaceInfo> faceInfos = new ArrayList<FaceInfo>();
        CollageScene.Editor faceMemory = (CollageScene.Editor) builder;
        List<CollageElement> elements = ((CollageScene) faceMemory.getScene()).getElements();

        if(elements != null){
            for(int i=0; i<elements.size(); i++){
                FaceInfo fi = null;
                FaceInfoDatabase io = new FaceInfoDatabase(context, null);
                fi = io.getFaceInfo(elements.get(i).id);

                if (fi == null) {
                    fi = new FaceInfo();
                    fi.id = elements.get(i).id;
                    fi.path = elements.get(i).path;
                    fi.orientation = elements.get(i).orientation;
                }

                fi.editInfo.templateId = elements.get(i).editInfo.templateId;
                // A new Position, so later edits to the face do not move the element's centre.
                fi.editInfo.center = new Position(elements.get(i).editInfo.center.x, elements.get(i).editInfo.center.y);
                fi.editInfo.scale = elements.get(i).editInfo.scale;
                fi.editInfo.angle = elements.get(i).editInfo.angle;
                fi.editInfo.offsetX = elements.get(i).editInfo.offsetX;
                fi.editInfo.offsetY = elements.get(i).editInfo.offsetY;
                fi.editInfo.frameWidth = elements.get(i).editInfo.frameWidth;
                fi.editInfo.frameHeight = elements.get(i).editInfo.frameHeight;
                fi.editInfo.zoom = elements.get(i).editInfo.zoom;
                fi.editInfo.alpha = elements.get(i).editInfo.alpha;
                fi.editInfo.flip = elements.get(i).editInfo.flip;
                fi.editInfo.filterId = ((CollageScene)faceMemory.getScene()).getStyle();

                faceInfos.add(fi);
            }
        }

        return faceInfos;
    }

    /**
     * Any image layer whose media cannot be found, or any video layer not in MediaStore, makes the
     * whole result null rather than a partial list. Only exact LayerScene and VideoFileScene
     * layers are converted, and the scene's template id is set on every face.
     */
    private ArrayList<FaceInfo> createMultiLayerFaceInfos(Scene.Editor builder) {
        ArrayList<FaceInfo> fis = new ArrayList<FaceInfo>();
        MultiLayerScene.Editor faceMemory = (MultiLayerScene.Editor) builder;

        int templateId = ((MultiLayerScene) faceMemory.getScene()).getTemplateId();
        Logger.debug("templateId = " + templateId);

        List<Scene> scenes = ((MultiLayerScene) faceMemory.getScene()).getLayers();
        for (Scene scene : scenes) {
            if (scene.getClass().equals(LayerScene.class)) {
                LayerScene layerScene = (LayerScene) scene;

                MediaInfo mediaInfo = queryMediaInfo(layerScene.getImagePath());

                if (mediaInfo == null) {
                    fis = null;
                    break;
                } else {
                    FaceInfo fi = null;
                    FaceInfoDatabase io = new FaceInfoDatabase(context, null);
                    fi = io.getFaceInfo(mediaInfo.getId());

                    if (fi != null) {
                        fi.editInfo.templateId = templateId;
                    } else {
                        fi = new FaceInfo();
                        fi.id = mediaInfo.getId();
                        fi.path = layerScene.getImagePath();
                        fi.dateTaken = mediaInfo.getDateTaken();
                        fi.editInfo.templateId = templateId;
                        fi.orientation = String.valueOf(mediaInfo.getOrientation());
                        ImageSize size = ImageUtils.getImageSize(fi.path);
                        fi.width = size.width;
                        fi.height = size.height;
                        fi.fileName = extractFileName(fi.path);
                    }

                    // The layer's photo fills its frame of the collage, which loads it by mediaId.
                    fi.filled = true;
                    fi.mediaId = fi.id;
                    fis.add(fi);
                }
            } else if (scene.getClass().equals(VideoFileScene.class)) {
                VideoFileScene videoScene = (VideoFileScene) scene;
                // Video faces always come fresh from MediaStore rather than from the face info
                // database; the trim window and duration are then copied from the scene.
                FaceInfo fi = queryVideoFaceInfo(videoScene.getVideoPath());
                if (fi == null) {
                    fis = null;
                    break;
                }
                fi.editInfo.templateId = templateId;

                fi.editInfo.trimStart = videoScene.getTrimStart();
                fi.editInfo.trimEnd = videoScene.getTrimEnd();
                fi.editInfo.duration = videoScene.getDuration();

                fi.filled = true;
                fi.mediaId = fi.id;
                fis.add(fi);
            }
        }

        return fis;
    }

    /**
     * One face per burst image, by index; the result is null as soon as one image has no media
     * info. Stored FaceInfos are used as found, with no template set.
     */
    private ArrayList<FaceInfo> createBurstFaceInfos(Scene.Editor builder) {
        ArrayList<FaceInfo> fis = new ArrayList<FaceInfo>();
        BurstShotScene.Editor faceMemory = (BurstShotScene.Editor) builder;

        for(int i=0; i<((BurstShotScene)faceMemory.getScene()).getImageCount(); i++) {
            MediaInfo mediaInfo = queryMediaInfo(((BurstShotScene)faceMemory.getScene()).getImagePath(i));
            if (mediaInfo == null) {
                fis = null;
                break;
            }

            FaceInfo fi = null;
            FaceInfoDatabase io = new FaceInfoDatabase(context, null);
            fi = io.getFaceInfo(mediaInfo.getId());

            if (fi == null) {
                fi = new FaceInfo();
                fi.id = mediaInfo.getId();
                fi.path = ((BurstShotScene)faceMemory.getScene()).getImagePath(i);
                fi.dateTaken = mediaInfo.getDateTaken();
                fi.orientation = String.valueOf(mediaInfo.getOrientation());
                ImageSize size = ImageUtils.getImageSize(fi.path);
                fi.width = size.width;
                fi.height = size.height;
                fi.fileName = extractFileName(fi.path);
            }

            fis.add(fi);
        }

        return fis;
    }

    /**
     * Keeps the last '/'-separated token, then the part before its first '.':
     * "/sdcard/DCIM/IMG_01.jpg" gives "IMG_01" and "a/archive.tar.gz" gives "archive". A path made
     * only of slashes leaves null, and the second tokenizer then throws NullPointerException.
     */
    private String extractFileName(String path) {
        StringTokenizer tokenizer = new StringTokenizer(path, "/");

        String extractedString = null;
        // The empty-bodied loop only advances the tokenizer, leaving the last token in
        // extractedString.
        for (; tokenizer.hasMoreTokens(); extractedString = tokenizer.nextToken()) ;
        tokenizer = new StringTokenizer(extractedString, ".");

        if (tokenizer.hasMoreTokens()) {
            extractedString = tokenizer.nextToken();
        }

        return extractedString;
    }

    /**
     * An id of -1 marks a file that has no MediaStore row; the date is computed by
     * AnniversaryFormatUtils from the path's file URL, and the orientation from the file itself.
     */
    private MediaInfo createMediaInfoFromFile(String fileName) {
        MediaInfo mi = new MediaInfo();
        mi.setId(-1);
        mi.setDateTaken(AnniversaryFormatUtils.format(PathUtils.toFileUrl(fileName)));
        mi.setOrientation(ImageUtils.getOrientation(fileName));
        return mi;
    }

    /**
     * Paths inside the temp directory skip MediaStore; other paths must match the DATA column
     * exactly. Returns null when the cursor is null or has no row, and only the first row is used.
     */
    private MediaInfo queryMediaInfo(String fileName) {
        MediaInfo mi = null;

        if (fileName.contains(tempDirectory)) {
            mi = createMediaInfoFromFile(fileName);
        } else {
            Cursor cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, mediaProjection(),
                    selectionForPath(fileName), null, null);

            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    cursor.close();
                } else {
                    cursor.moveToNext();

                    mi = new MediaInfo();
                    mi.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ImageColumns._ID)));
                    mi.setDateTaken(cursor.getLong(cursor.getColumnIndexOrThrow(ImageColumns.DATE_TAKEN)));
                    mi.setOrientation(cursor.getInt(cursor.getColumnIndexOrThrow(ImageColumns.ORIENTATION)));
                    cursor.close();
                }
            }
        }

        return mi;
    }

    private String[] mediaProjection() {
        return (new String[] { ImageColumns._ID, ImageColumns.DATE_TAKEN, ImageColumns.ORIENTATION });
    }

    /**
     * sqlEscapeString wraps the path in single quotes and doubles any quote inside it, so
     * "/a/it's.jpg" becomes '/a/it''s.jpg'.
     */
    private String selectionForPath(String path) {
        return " ( " + ImageColumns.DATA + " = " + DatabaseUtils.sqlEscapeString(path) + " ) ";
    }

    /**
     * Returns null when no video row matches. dateTaken is assigned twice and the second value
     * wins: DATE_ADDED in seconds times 1000, so 1,000 becomes 1,000,000 milliseconds.
     */
    private FaceInfo queryVideoFaceInfo(String filePath) {
        FaceInfo fi = null;

        Cursor mediaCursor = queryVideoCursor(filePath);

        if (mediaCursor != null) {
            if (mediaCursor.getCount() == 0) {
                mediaCursor.close();
            } else {
                mediaCursor.moveToNext();
                fi = new FaceInfo();
                fi.id = (int) mediaCursor.getLong(mediaCursor.getColumnIndex(VideoColumns._ID));
                fi.path = mediaCursor.getString(mediaCursor.getColumnIndex(VideoColumns.DATA));
                fi.mimeType = mediaCursor.getString(mediaCursor.getColumnIndex(VideoColumns.MIME_TYPE));
                fi.orientation = mediaCursor.getInt(mediaCursor.getColumnIndex(VideoColumns.ORIENTATION)) + "";
                fi.dateTaken = mediaCursor.getLong(mediaCursor.getColumnIndex(VideoColumns.DATE_TAKEN));
                fi.width = mediaCursor.getInt(mediaCursor.getColumnIndex(VideoColumns.WIDTH));
                fi.height = mediaCursor.getInt(mediaCursor.getColumnIndex(VideoColumns.HEIGHT));
                fi.dateTaken = mediaCursor.getLong(mediaCursor.getColumnIndex(VideoColumns.DATE_ADDED)) * 1000L;
                mediaCursor.close();
            }
        }

        return fi;
    }

    /**
     * Queries the external Files table, which spans all media types, and keeps only rows typed as
     * video with a "video/" MIME type at the exact path. The cursor may be null and is closed by
     * the caller.
     */
    private Cursor queryVideoCursor(String filePath) {
        String projection[] = { VideoColumns._ID, VideoColumns.TITLE, VideoColumns.DATA,
                VideoColumns.DATE_ADDED, FileColumns.MEDIA_TYPE, VideoColumns.MIME_TYPE, VideoColumns.SIZE, VideoColumns.DATE_TAKEN,
                VideoColumns.DURATION, VideoColumns.ORIENTATION, VideoColumns.WIDTH, VideoColumns.HEIGHT };

        // the trailing ") GROUP BY 1,(1" is appended into the selection to group the rows by id
        String selections = "(" + FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_VIDEO + ") and "
                + "(" + VideoColumns.MIME_TYPE + " like 'video/%') and "
                + selectionForPath(filePath) + ") GROUP BY 1,(1";

        Uri uri = Files.getContentUri("external");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, selections, null, null);

        return cursor;
    }

    /**
     * Every property comes from the first element. fi.editInfo.stickers must already exist, which
     * createFaceInfoForImage ensures before calling.
     */
    private void addStickerFromEffect(FaceInfo fi, StickerEffect stickerElement) {
        Log.e("SceneManager","setStickerFromStickerElement");
        StickerItem sticker = new StickerItem();
        ArrayList<String> replaceList = new ArrayList<String>();

        List<StickerEffect.Element> groups = stickerElement.getElements();
        // groups must be non-empty. framePaths lists every element (a frame), including the first,
        // only when there is more than one. A single element gives an empty list.
        if(groups.size() > 1) {
            for(StickerEffect.Element subElement : groups) {
                replaceList.add(subElement.imageName);
            }
        }

        sticker.path = groups.get(0).imageName;
        sticker.position = new Position(groups.get(0).x, groups.get(0).y);
        sticker.width = groups.get(0).width;
        // The cast to int drops the fraction, so a rotation of 45.9 becomes 45.
        sticker.rotation = (int)groups.get(0).rotation;
        sticker.height = groups.get(0).height;
        sticker.scale = groups.get(0).scale;
        sticker.alpha = groups.get(0).alpha;
        sticker.startTime = groups.get(0).startTime;
        sticker.endTime = groups.get(0).endTime;
        sticker.motionType = groups.get(0).motionType;

        sticker.flipHorizontal = groups.get(0).flipHorizontal;
        sticker.flipVertical = groups.get(0).flipVertical;
        sticker.layer = groups.get(0).layer;
        sticker.text = groups.get(0).text;
        sticker.setColor(groups.get(0).color);
        sticker.fontName = groups.get(0).fontName;
        sticker.framePaths = replaceList;

        fi.editInfo.stickers.add(sticker);
    }

    /**
     * A CollageEffect made without context or scene info, used only to convert each face into an
     * element; list order is kept.
     */
    private List<CollageElement> toCollageElements(ArrayList<FaceInfo> faceInfoList) {
        CollageEffect effect = new CollageEffect();

        List<CollageElement> elements = new ArrayList<CollageElement>(faceInfoList.size());
        CollageElement element;

        for (FaceInfo fi : faceInfoList) {
            element = effect.toElement(fi);
            elements.add(element);
        }

        return elements;
    }

    /**
     * Needs load first. The theme's JSON asset is parsed and handed to the scheduler; a read
     * failure passes null.
     */
    public void loadThemeScenario() {
        sceneScheduler.setTemplateData(loadJsonAsset(getTheme(), getTheme().jsonPath));
    }

    /**
     * Reads the story's background music title, then finds its analysis row: internal assets are
     * found by path, paths under the app's data root by title, and any other path by path. An
     * empty analysis or a state of 0 clears the stored analysis. Otherwise the data, adjusted for
     * the theme and the music duration, becomes both the analysis and the music data of the
     * scheduler. Any exception is printed and leaves the scheduler unchanged.
     */
    public void updateAudioAnalysis() {
        int MusicDuration = 0;
        int AnalysisState = 0;
        String MusicTitle = null;
        String AnalysisDataString = null;
        String []projectionBGMusic = { "bg_music" };
        boolean IsMusicInternal = false;

        try {
            getTheme();

            Cursor cursor = context.getContentResolver().query(mediaUri, projectionBGMusic, null,
                    null, null);
            try {
                cursor.moveToFirst();
                MusicTitle = cursor.getString(cursor.getColumnIndexOrThrow("bg_music"));
            } finally {
                closeCursor(cursor);
            }

            IsMusicInternal = MediaUtils.isInternalAsset(MusicTitle, context);
            Logger.debug( "IsMusicInternal : " + IsMusicInternal);

            String path = StoryDatabase.getInstance(context).getMusicPath(mediaUri);

            if (IsMusicInternal) {
                Logger.debug( "asset type audio, title : " + MusicTitle);
                cursor = MusicDatabase.getInstance(context).queryByPath(path);
            } else {
                String filePath = context.getFilesDir().toString();
                // Keeps the files-dir path up to where the package name starts; if the package
                // name is not in that path, indexOf returns -1 and substring throws, which the
                // outer catch absorbs.
                String external = filePath.substring(0, filePath.indexOf(context.getPackageName().toString()));

                if (path.contains(external)) {
                    Logger.debug("download type audio, title : " + MusicTitle);
                    cursor = MusicDatabase.getInstance(context).queryByTitle(MusicTitle);
                } else {
                    Logger.debug( "external type audio, title : " + MusicTitle);
                    cursor = MusicDatabase.getInstance(context).queryByPath(path);
                }
            }

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                AnalysisDataString = cursor.getString(cursor.getColumnIndexOrThrow("analysis_data"));
                AnalysisState = cursor.getInt(cursor.getColumnIndexOrThrow("analysis_state"));
                MusicDuration = cursor.getInt(cursor.getColumnIndexOrThrow("music_duration"));

                if (TextUtils.isEmpty(AnalysisDataString) || AnalysisState == 0) {
                    // Closed here because the early return skips the close at the end.
                    closeCursor(cursor);
                    AnalysisStore.getInstance(context).clearAnalysis();
                    return;
                }

                closeCursor(cursor);
                JSONObject AnalysisDataObject = new JSONObject(AnalysisDataString.toString());
                Logger.trace("analysisDataObject = " + AnalysisDataObject);
                if(AnalysisDataObject != null) {
                    AnalysisDataObject = AnalysisStore.getInstance(context).adjustAnalysisData(AnalysisDataObject, getTheme(), MusicDuration);
                    sceneScheduler.setAnalysisData(AnalysisDataObject);
                    sceneScheduler.setMusicData(AnalysisDataObject);
                }
            } else {
                AnalysisStore.getInstance(context).clearAnalysis();
                Logger.debug( "analysis not yet or not exist analysis info");
            }

            // A second close of a cursor already closed above is harmless, since closeCursor
            // checks isClosed.
            closeCursor(cursor);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Accepts null or already-closed cursors without error.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public void setActivity(ScenarioEditActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The next getInstance builds a fresh manager. After this, methods that read scenes or
     * sceneInfo on this object throw NullPointerException; the scheduler and activity fields keep
     * their values.
     */
    public void release() {
        instance = null;
        mediaUri = null;
        if(scenes != null){
            if(scenes.size() > 0){
                scenes.clear();
            }
            scenes = null;
        }
        sceneInfo = null;
    }

    public CollectionSceneInfo getSceneInfo() {
        return sceneInfo;
    }

    /**
     * Returns null when the asset cannot be opened or read; the theme argument is not used in the
     * body.
     */
    private JSONObject loadJsonAsset(Theme theme, String jsonpath){
        AssetManager assets = context.getAssets();
        JSONObject object = null;

        try {
            InputStream input = assets.open(jsonpath);
            object = ThemeJsonReader.read(context, input);
        }
        catch (IOException e){
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Counts collection-type, collage, multi-layer, burst and video scenes, including subclasses,
     * then adds one: [Collage, Video, Burst] gives 4.
     */
    private int countCollections() {
        int collectionCount = 0;

        for (int i = 0; i < this.scenes.size(); i++) {
            Scene scene = this.scenes.get(i);

            if (SceneUtils.isCollection(scene)) {
                collectionCount++;
            } else if (scene instanceof CollageScene || scene instanceof MultiLayerScene || scene instanceof BurstShotScene ||scene instanceof VideoFileScene){
                collectionCount++;
            }
        }

        return collectionCount + 1;
    }

    /**
     * Holds the id, date and orientation read from MediaStore, or made from the file with id -1
     * for temp-directory paths.
     */
    private class MediaInfo {
        private int id;
        private long dateTaken;
        private int orientation;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getDateTaken() {
            return dateTaken;
        }

        public void setDateTaken(long dateTaken) {
            this.dateTaken = dateTaken;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }

}
