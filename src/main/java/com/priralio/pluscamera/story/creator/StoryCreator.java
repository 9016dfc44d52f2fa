package com.priralio.pluscamera.story.creator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.obrara.imageanalysis.database.FaceInfoDatabase;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.DummyScene;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.precondition.Logger;
import com.obrara.scheduler.burst.BurstGrouper;
import com.obrara.scheduler.burst.comparator.ImageScheduler;
import com.obrara.scheduler.effect.collection.scene.BurstEffect;
import com.obrara.scheduler.effect.collection.scene.ImageEffect;
import com.obrara.scheduler.effect.collection.scene.PhotoSceneEffect;
import com.obrara.scheduler.model.clip.CollectionSceneInfo;
import com.obrara.scheduler.output.schedule.SceneScheduler;
import com.obrara.scheduler.tag.SceneTags;
import com.obrara.scheduler.theme.Theme;
import com.obrara.scheduler.util.EdgeSceneUtils;
import com.obrara.scheduler.util.JsonUtils;
import com.priralio.pluscamera.story.database.StoryContract.ItemEntry;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.service.session.ServiceSession;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;
import com.priralio.pluscamera.story.utils.MediaUtils;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryData;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes movie diary stories: it lays the photos and videos out as scenes of the shared preview,
 * adds the theme's scenario around them, and stores the result as a story row. Stories are made
 * from the user's choice, or automatically from the photos a rule set picks.
 */
public class StoryCreator {

    public static final int RULESET_YESTERDAY = 0;
    public static final int RULESET_YEARS_AGO = 1;
    public static final int RULESET_LOCATION = 2;
    public static final int RULESET_MAIN_DATE = 3;
    public static final int RULESET_FIRST = 4;
    public static final int RULESET_USER_ANNIVERSARY = 5;
    public static final int RULESET_ANNIVERSARY = 6;

    /** An automatic story needs at least this many photos. */
    static final int MIN_PHOTOS = 5;
    /** The scheduler version written with new stories. */
    static final String SCHEDULER_VERSION = "1.0.3";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context;

    public StoryCreator(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Makes a story of the chosen photos and videos with the default theme; null on failure. */
    public Uri createStory(ArrayList<FaceInfo> photos, ArrayList<FaceInfo> videos, String title, boolean fromUBox) {
        Theme theme = ThemeManager.getInstance(context).getDefaultTheme();
        try {
            JSONObject json = buildScenes(theme, photos, videos);
            ContentValues values = storyValues(json, theme, title, System.currentTimeMillis());
            values.put(ItemEntry.STATE, 1);
            values.put(ItemEntry.IS_UBOX, fromUBox ? 1 : 0);
            return StoryDatabase.getInstance(context).insertStory(values);
        } catch (JSONException | IOException e) {
            Logger.error("story not made : " + e.getMessage());
            return null;
        }
    }

    /**
     * Makes a story automatically from the photos the rule set picks; it stays new (counted by the
     * badge) until opened. Null when too few photos match.
     */
    public Uri createStoryJson(int ruleSet) {
        ArrayList<FaceInfo> photos = pickPhotos(ruleSet, Calendar.getInstance());
        if (photos.size() < MIN_PHOTOS) {
            Logger.debug("ruleset " + ruleSet + " : " + photos.size() + " photos");
            return null;
        }
        Theme theme = ThemeManager.getInstance(context).getDefaultTheme();
        String title = AnniversaryFormatUtils.formatDate(photos.get(0).dateTaken);
        try {
            JSONObject json = buildScenes(theme, photos, new ArrayList<FaceInfo>());
            ContentValues values = storyValues(json, theme, title, System.currentTimeMillis());
            values.put(ItemEntry.STATE, 0);
            Uri uri = StoryDatabase.getInstance(context).insertStory(values);
            ServiceSession.getInstance().setFirstValue(context.getString(com.priralio.pluscamera.R.string.obrara_story_noti_story_made));
            ServiceSession.getInstance().setSecondValue(title);
            return uri;
        } catch (JSONException | IOException e) {
            Logger.error("story not made : " + e.getMessage());
            return null;
        }
    }

    /** The hidden menu's JSON generation: the rule set of the picked condition. */
    public void generate(int index) {
        createStoryJson(index);
    }

    /** Makes the story's scenes again from its photos and videos, with the named theme. */
    public void remakeStory(Uri uri, String themeName) {
        StoryDatabase database = StoryDatabase.getInstance(context);
        try {
            writeTheme(uri, database.getProject(uri), ThemeManager.getInstance(context).getTheme(themeName), null, null);
        } catch (JSONException e) {
            Logger.error("story not remade : " + e.getMessage());
        }
    }

    /**
     * Gives the story the new theme: its scenes are laid out again from the photos and videos of
     * the story JSON, and the theme, its music and the title (when given) are stored.
     */
    public void writeTheme(Uri uri, JSONObject story, Theme newTheme, Theme oldTheme, String title) {
        try {
            ArrayList<FaceInfo> photos = toFaceInfos(StoryDatabase.collectPaths(story, false));
            ArrayList<FaceInfo> videos = toFaceInfos(StoryDatabase.collectPaths(story, true));
            JSONObject json = buildScenes(newTheme, photos, videos);
            ContentValues values = storyValues(json, newTheme, title, -1);
            StoryDatabase database = StoryDatabase.getInstance(context);
            database.update(uri, values);
            database.deleteStory(uri);
        } catch (JSONException | IOException e) {
            Logger.error("theme not applied : " + e.getMessage());
        }
    }

    public void updateTheme(Uri uri, JSONObject story, Theme newTheme, Theme oldTheme, String title) {
        writeTheme(uri, story, newTheme, oldTheme, title);
    }

    /** Lays the media out in the shared preview with the theme's scenario and returns its JSON. */
    private JSONObject buildScenes(Theme theme, List<FaceInfo> photos, List<FaceInfo> videos) throws JSONException, IOException {
        PreviewManager previewManager = PreviewManager.getInstance(context);
        Visualizer visualizer = previewManager.getVisualizer();
        visualizer.reset();

        CollectionSceneInfo sceneInfo = new CollectionSceneInfo();
        sceneInfo.setTheme(theme);
        Region.Editor region = visualizer.getRegion().getEditor();
        // The photos come in the order they were taken, with what the analysis stored of them; the
        // shots of a burst make one scene, and a photo without its own Ken Burns viewports zooms in
        // from the part of it that fills the frame, toward its faces where it has any.
        ImageScheduler order = new ImageScheduler(context);
        List<FaceInfo> analysed = withAnalysis(photos);
        ArrayList<ArrayList<FaceInfo>> bursts = BurstGrouper.getInstance(context).groupBurst(order.sort(analysed, ImageScheduler.Order.CAPTURE_TIME));
        List<ArrayList<FaceInfo>> shown = new ArrayList<ArrayList<FaceInfo>>();
        for (FaceInfo photo : order.sort(analysed, ImageScheduler.Order.TIMESTAMP)) {
            ArrayList<FaceInfo> burst = null;
            for (ArrayList<FaceInfo> group : bursts) {
                burst = group.contains(photo) ? group : burst;
            }
            if (burst == null) {
                new PhotoSceneEffect(context, sceneInfo).apply(region, photo, Integer.MAX_VALUE);
            } else if (!shown.contains(burst)) {
                shown.add(burst);
                new BurstEffect(context, sceneInfo).apply(region, burst, Integer.MAX_VALUE);
            }
        }
        for (FaceInfo video : videos) {
            new ImageEffect(context, sceneInfo).apply(region, video.id, Integer.MAX_VALUE);
        }
        // The opening scene (the scenario's add tile) and the closing one show the first and last
        // pictures; the theme's closing picture ends the story, where the editor's theme update
        // finds it.
        int count = visualizer.getRegion().getSceneCount();
        showEdge(visualizer, region.insertScene(DummyScene.class, 0), "tag_scene_intro", 1, theme);
        showEdge(visualizer, region.addScene(DummyScene.class), "tag_scene_outro", count, theme);
        region.addScene(DummyScene.class).edit().setImagePath(theme.source == Theme.Source.DOWNLOAD
                ? theme.resolvePath(context, theme.resourceFileName) : new File(context.getFilesDir(), theme.resourceFileName).getPath());

        SceneScheduler scheduler = new SceneScheduler(context, sceneInfo);
        InputStream scenario = theme.source == Theme.Source.DOWNLOAD
                ? new FileInputStream(theme.resolvePath(context, theme.scenarioFile)) : context.getAssets().open(theme.scenarioFile);
        try {
            scheduler.schedule(JsonUtils.load(context, scenario), false, true);
        } finally {
            scenario.close();
        }
        scheduler.release();
        return previewManager.toJson();
    }

    /** Tags the opening or closing scene, which shows the picture of the content scene at the index. */
    private static void showEdge(Visualizer visualizer, DummyScene edge, String type, int content, Theme theme) {
        SceneTags.setSceneType(edge.getMetadata(), type);
        Scene scene = visualizer.getRegion().getScene(content);
        EdgeSceneUtils.updateEdge(visualizer, edge, scene, EdgeSceneUtils.getSourcePath(scene), 0, theme);
    }

    /** The row of a story; a negative date keeps the stored one. */
    private ContentValues storyValues(JSONObject json, Theme theme, String title, long date) {
        ContentValues values = new ContentValues();
        values.put(ItemEntry.JSON, json.toString());
        values.put(ItemEntry.THEME, theme.name);
        values.put(ItemEntry.SCHEDULER_VERSION, SCHEDULER_VERSION);
        values.put(ItemEntry.DURATION, PreviewManager.getInstance(context).getVisualizer().getDuration());
        if (title != null) {
            values.put(ItemEntry.TITLE, title);
        }
        if (date >= 0) {
            values.put(ItemEntry.DATE, date);
            values.put(ItemEntry.DATE_STRING, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
        }
        if (theme.musicFileName != null) {
            values.put(ItemEntry.BG_MUSIC, MediaUtils.getFileName(theme.musicFileName));
            values.put(ItemEntry.MUSIC_PATH, theme.resolvePath(context, theme.musicFileName));
            values.put(ItemEntry.IS_INTERNAL, 1);
        }
        return values;
    }

    // ----- media

    /** The photos with what the analysis stored of them: their times, colour set, size and faces. */
    private List<FaceInfo> withAnalysis(List<FaceInfo> photos) {
        FaceInfoDatabase database = new FaceInfoDatabase(context, null);
        for (FaceInfo photo : photos) {
            FaceInfo stored = database.getFaceInfo(photo.id);
            photo.timestamp = stored == null ? photo.dateTaken : stored.timestamp;
            photo.sortKey = stored == null ? photo.dateTaken : stored.sortKey;
            if (stored != null) {
                photo.colorSet = stored.colorSet;
                photo.width = stored.width;
                photo.height = stored.height;
                photo.scale = stored.scale;
                photo.faces = stored.faces;
            }
        }
        database.close();
        return photos;
    }

    private ArrayList<FaceInfo> toFaceInfos(String[] paths) {
        ArrayList<FaceInfo> infos = new ArrayList<FaceInfo>();
        for (String path : paths) {
            FaceInfo info = new FaceInfo(-1);
            info.path = path;
            Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[] { MediaStore.MediaColumns._ID, Images.Media.DATE_TAKEN, Images.Media.WIDTH, Images.Media.HEIGHT }, MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info.id = cursor.getInt(0);
                    info.dateTaken = cursor.getLong(1);
                    info.width = cursor.getInt(2);
                    info.height = cursor.getInt(3);
                }
                cursor.close();
            }
            infos.add(info);
        }
        return infos;
    }

    /** Photos taken from start (inclusive) to end (exclusive), newest first. */
    private ArrayList<FaceInfo> queryPhotos(long start, long end) {
        ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>();
        Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.DATE_TAKEN, Images.Media.ORIENTATION,
                        Images.Media.WIDTH, Images.Media.HEIGHT },
                Images.Media.DATE_TAKEN + ">=? AND " + Images.Media.DATE_TAKEN + "<?",
                new String[] { String.valueOf(start), String.valueOf(end) }, Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FaceInfo photo = new FaceInfo(cursor.getInt(0));
                photo.path = cursor.getString(1);
                photo.dateTaken = cursor.getLong(2);
                photo.orientation = String.valueOf(cursor.getInt(3));
                photo.width = cursor.getInt(4);
                photo.height = cursor.getInt(5);
                photo.mimeType = "image/jpeg";
                photos.add(photo);
            }
            cursor.close();
        }
        return photos;
    }

    private static long startOfDay(Calendar day) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private ArrayList<FaceInfo> photosOfDay(Calendar day) {
        long start = startOfDay(day);
        return queryPhotos(start, start + DAY);
    }

    /** The photos of the rule set, seen from the given day. */
    ArrayList<FaceInfo> pickPhotos(int ruleSet, Calendar today) {
        long todayStart = startOfDay(today);
        switch (ruleSet) {
            case RULESET_YESTERDAY:
                return queryPhotos(todayStart - DAY, todayStart);
            case RULESET_YEARS_AGO: {
                ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>();
                for (int years = 1; years <= 3; years++) {
                    Calendar day = (Calendar) today.clone();
                    day.add(Calendar.YEAR, -years);
                    photos.addAll(photosOfDay(day));
                }
                return photos;
            }
            case RULESET_LOCATION:
                return largestGroup(queryPhotos(todayStart - 30 * DAY, todayStart + DAY), true);
            case RULESET_MAIN_DATE:
                return largestGroup(queryPhotos(todayStart - 30 * DAY, todayStart + DAY), false);
            case RULESET_FIRST: {
                ArrayList<FaceInfo> all = queryPhotos(0, todayStart + DAY);
                return all.isEmpty() ? all : photosOfDay(AnniversaryFormatUtils.toCalendar(all.get(all.size() - 1).dateTaken));
            }
            case RULESET_USER_ANNIVERSARY:
            case RULESET_ANNIVERSARY:
                return anniversaryPhotos(today, ruleSet == RULESET_USER_ANNIVERSARY);
            default:
                return new ArrayList<FaceInfo>();
        }
    }

    /**
     * Photos of the user's anniversaries: of today's one in any past year, or else of the latest
     * anniversary within the last year.
     */
    private ArrayList<FaceInfo> anniversaryPhotos(Calendar today, boolean todayOnly) {
        AnniversaryData[][] grid = AnniversaryDatabase.getInstance(context).buildDateGrid();
        ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>();
        for (int back = 0; back < (todayOnly ? 1 : 366) && photos.size() < MIN_PHOTOS; back++) {
            Calendar day = (Calendar) today.clone();
            day.add(Calendar.DAY_OF_YEAR, -back);
            if (grid[day.get(Calendar.MONTH) + 1][day.get(Calendar.DAY_OF_MONTH)].isEnabled()) {
                photos.clear();
                for (int years = 0; years <= 10; years++) {
                    Calendar year = (Calendar) day.clone();
                    year.add(Calendar.YEAR, -years);
                    photos.addAll(photosOfDay(year));
                }
            }
        }
        return photos;
    }

    /** The largest group of photos taken on one day, or at one place (about a kilometre wide). */
    private ArrayList<FaceInfo> largestGroup(ArrayList<FaceInfo> photos, boolean byPlace) {
        Map<String, ArrayList<FaceInfo>> groups = new HashMap<String, ArrayList<FaceInfo>>();
        ArrayList<FaceInfo> largest = new ArrayList<FaceInfo>();
        for (FaceInfo photo : photos) {
            String key = byPlace ? placeOf(photo.path) : String.valueOf(AnniversaryFormatUtils.toDayKey(photo.dateTaken));
            if (key == null) {
                continue;
            }
            ArrayList<FaceInfo> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<FaceInfo>();
                groups.put(key, group);
            }
            group.add(photo);
            if (group.size() > largest.size()) {
                largest = group;
            }
        }
        return largest;
    }

    private static String placeOf(String path) {
        try {
            float[] latLong = new float[2];
            if (new android.media.ExifInterface(path).getLatLong(latLong)) {
                return Math.round(latLong[0] * 100) + "," + Math.round(latLong[1] * 100);
            }
        } catch (IOException e) {
            // no EXIF: the photo has no place
        }
        return null;
    }
}
