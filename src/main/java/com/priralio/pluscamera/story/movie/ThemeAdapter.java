/*
 * A list adapter for story themes that also applies a tapped theme to the story being edited. One
 * ThemeItemView per theme is built in the constructor and reused by position, and currentTheme
 * decides which item shows as checked. onThemeClicked either reports an unavailable theme with an
 * error dialog, or records previousTheme and currentTheme and starts ApplyThemeTask. The task
 * marks the activity busy and shows loading, runs applyTheme to rewrite the story JSON, the audio
 * entry and the preview, then clears the busy state and hides loading. The hosting Activity is
 * cast to MovieEditMainActivity and must contain the preview layout.
 */
package com.priralio.pluscamera.story.movie;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.json.StoryJson;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.creator.StoryCreator;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.scenario.AsyncTaskBase;
import com.priralio.pluscamera.story.utils.MediaUtils;
import com.priralio.pluscamera.story.views.StoryPreviewLayout;

import java.util.ArrayList;

import org.json.JSONException;

public class ThemeAdapter extends BaseAdapter {

    private final Context context;
    private final Activity activity;
    private ArrayList<Theme> themes = new ArrayList<>();
    private StoryDatabase storyDb;
    private StoryCreator scenarioHelper;
    private StoryPreviewLayout previewLayout;
    private Theme currentTheme = null;
    /**
     * The theme active before the latest change; applyTheme passes it to updateTheme.
     */
    private Theme previousTheme = null;
    /**
     * The last unavailable theme the user tapped; it is never applied.
     */
    private Theme pendingTheme;
    /**
     * Built once in the same order as themes, so the two lists share indexes.
     */
    private ArrayList<ThemeItemView> itemViews = new ArrayList<>();
    private com.obrara.multimedia.preview.PreviewManager previewManager;
    private ThemeListener themeListener;

    public void setThemeListener(ThemeListener listener) {
        themeListener = listener;
    }

    public ThemeAdapter(Activity activity, Context context, ArrayList<Theme> themes) {
        this.activity = activity;
        this.context = context;
        this.themes = themes;
        this.storyDb = StoryDatabase.getInstance(activity.getApplicationContext());
        this.scenarioHelper = new StoryCreator(context);
        this.previewLayout = (StoryPreviewLayout) activity.findViewById(R.id.obraraStoryEditPreview);
        initPreviewManager(context);
        createItemViews();
    }

    private void createItemViews() {
        // Each view starts unchecked; setCurrentTheme or getView sets the check mark later.
        for (Theme theme : themes) {
            ThemeItemView itemView = new ThemeItemView(context);
            itemView.bindTheme(theme, false);
            itemViews.add(itemView);
        }
    }

    /**
     * Drops the prebuilt views; after this call, getView and setCurrentTheme must not be used.
     */
    public void clearItems() {
        if (itemViews != null) {
            itemViews.clear();
            itemViews = null;
        }
    }

    private void initPreviewManager(Context context) {
        previewManager = com.obrara.multimedia.preview.PreviewManager.getInstance(context);
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and the prebuilt view at this position is always returned, so
        // themes must not change size after construction.
        ThemeItemView itemView = itemViews.get(position);
        final Theme theme = themes.get(position);
        // Rebinding on each call keeps the check mark in step with currentTheme.
        itemView.bindTheme(theme, theme.equals(currentTheme));

        return itemView;
    }

    /**
     * Updates only the check images of the existing views, without rebinding them.
     */
    void setCurrentTheme(Theme theme) {
        currentTheme = theme;
        for (ThemeItemView view : itemViews) {
            Theme t = view.getTheme();
            boolean isChecked = t.equals(currentTheme);
            view.setCheckImageView(isChecked);
        }
    }

    public void onThemeClicked(ThemeItemView view) {
        // An unavailable theme is recorded and reported but never applied, and currentTheme stays
        // unchanged.
        if (!view.getTheme().isAvailable(context)) {
            pendingTheme = view.getTheme();
            if (themeListener != null) {
                themeListener.onThemeSelected(pendingTheme);
            }
            ((MovieEditMainActivity) activity).showErrorDialog(pendingTheme.name);
            return;
        }

        Logger.info("new theme name : " + currentTheme.name + ", old theme name : " + view.getTheme().name);
        // Tapping the theme already in use does nothing.
        if (!view.getTheme().equals(currentTheme)) {
            AppMain.sendActionEvent(context, view.getTheme().eventCategory, view.getTheme().eventAction, null);
            ((MovieEditMainActivity) activity).showLoading();
            ((MovieEditMainActivity) activity).resetPreview();
            // Both fields change before the task starts, so onPreExecute already reports the new
            // theme.
            previousTheme = currentTheme;
            currentTheme = view.getTheme();

            // The same view is passed three times; only params[0] is read.
            new ApplyThemeTask().execute(view, view, view);
        }
    }

    private void applyTheme(ThemeItemView view) {
        // The seek bar is disabled and playback paused while the story is rewritten; the seek bar
        // is re-enabled at the end.
        previewLayout.setSeekBarEnable(false);
        previewLayout.pause();
        Theme theme = view.getTheme();
        StoryJson json = null;
        try {
            // On a JSONException, json stays null and is still passed to updateTheme.
            json = previewManager.getStoryJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MovieEditMainActivity parent = ((MovieEditMainActivity) activity);

        Uri jsonUri = parent.jsonUri;
        Logger.info("json uri : " + jsonUri);
        scenarioHelper.updateTheme(jsonUri, json, theme, previousTheme, ((MovieEditMainActivity) activity).storyTitle);

        String path, name;
        // Asset themes use audioPath directly; other themes resolve it to a local file path first.
        if (theme.type == Theme.Type.ASSET) {
            path = theme.audioPath;
            name = MediaUtils.getAssetName(path, context);
        } else {
            path = theme.getLocalPath(context, theme.audioPath);
            name = MediaUtils.getFileName(path);
        }

        Logger.info("audio path : " + path + ", name : " + name);
        // Theme music is always recorded as internal before the audio row is updated.
        parent.isMusicInternal = true;
        storyDb.updateAudio(jsonUri
                , name
                , path
                , parent.isMusicInternal
                , true
                , theme.name);
        try {
            // Reloads the preview from the JSON just stored for this uri.
            previewLayout.loadPreviewData(storyDb.getJsonString(jsonUri));
        } catch (Exception e) {
            // A failed preview reload is ignored
        }

        previewLayout.setSeekBarEnable(true);
        currentTheme = theme;
    }

    /**
     * Wraps applyTheme between UI setup and teardown hooks; its params, progress and result types
     * are all ThemeItemView, and the result is always null.
     */
    private class ApplyThemeTask extends AsyncTaskBase<ThemeItemView, ThemeItemView, ThemeItemView> {

        @Override
        protected void onPreExecute() {
            if (themeListener != null) {
                themeListener.onThemeApplying(currentTheme, true);
            }
            ((MovieEditMainActivity) activity).isBusy = true;
            // Redrawing the list moves the check mark to the new currentTheme right away.
            notifyDataSetChanged();
        }

        @Override
        protected ThemeItemView doInBackground(ThemeItemView... params) {

            // Gives the running thread a Looper if it has none, so code inside applyTheme that
            // needs one can run; it is quit once applyTheme returns.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            applyTheme(params[0]);

            Looper.myLooper().quit();
            return null;
        }

        @Override
        protected void onPostExecute(ThemeItemView result) {
            // Teardown resets the preview, cleans up the story, hides loading, clears busy, then
            // tells the listener applying has ended.
            previewLayout.resetPreview();
            ((MovieEditMainActivity) activity).cleanupStory();
            ((MovieEditMainActivity) activity).hideLoading();
            ((MovieEditMainActivity) activity).isBusy = false;
            if (themeListener != null) {
                themeListener.onThemeApplying(currentTheme, false);
            }
        }

    }

    /**
     * onThemeSelected fires only for unavailable themes; onThemeApplying fires with true before
     * each apply and false after it.
     */
    public interface ThemeListener {
        void onThemeSelected(Theme theme);

        void onThemeApplying(Theme theme, boolean isApplying);
    }


}
