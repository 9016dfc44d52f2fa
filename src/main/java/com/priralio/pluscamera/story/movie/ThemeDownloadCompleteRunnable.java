/*
 * Runs on the main handler when a theme download ends. It restores the edit layout, restarts the
 * preview, hides the save and download layouts, and brings back the title controls that match the
 * current mode. On success it either tells the theme list fragment or, in the style fragment,
 * reloads the theme definition from assets, then shows a completion toast. On failure it shows
 * only a failure toast. The reload replaces the matching theme in the manager's list, loads its
 * template, and can reapply the theme scene.
 */
package com.priralio.pluscamera.story.movie;

import android.content.res.AssetManager;
import android.view.View;
import android.widget.FrameLayout;

import com.obrara.imageframework.collage.TemplateManager;
import com.obrara.precondition.Logger;
import com.obrara.scheduler.SchedulerVersion;
import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.CustomToast;
import com.priralio.pluscamera.story.theme.ThemeManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

class ThemeDownloadCompleteRunnable implements Runnable {
    final ThemeDownloadListener parent;
    final boolean success;

    ThemeDownloadCompleteRunnable(ThemeDownloadListener parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public void run() {
        // Marks the theme dialog as closed before the layouts are restored.
        parent.activity.isThemeDialogShowing = false;
        parent.activity.editLayout.setVisibility(View.VISIBLE);
        parent.activity.previewLayout.restart();
        parent.activity.saveLayout.setVisibility(View.INVISIBLE);
        parent.activity.themeDownloadLayout.setVisibility(View.INVISIBLE);
        // Mode 0 shows the save button's frame and the main title menu. Any other mode removes the
        // frame entirely (GONE) and shows the sub title menu.
        if (parent.activity.currentMode == 0) {
            ((FrameLayout) parent.activity.saveButton.getParent()).setVisibility(View.VISIBLE);
            parent.activity.titleMenuLayout.setVisibility(View.VISIBLE);
            parent.activity.titleMenuSubLayout.setVisibility(View.INVISIBLE);
        } else {
            ((FrameLayout) parent.activity.saveButton.getParent()).setVisibility(View.GONE);
            parent.activity.titleMenuLayout.setVisibility(View.INVISIBLE);
            parent.activity.titleMenuSubLayout.setVisibility(View.VISIBLE);
        }
        if (success) {
            // Only these two fragment types react. For any other current fragment, success shows
            // only the toast.
            if (parent.activity.currentFragment instanceof ThemeListFragment) {
                ((ThemeListFragment) parent.activity.currentFragment).onThemeCancelled();
            } else if (parent.activity.currentFragment instanceof MovieEditStyleFragment) {
                loadThemeFromAssets();
            }
            CustomToast.show(parent.activity.getApplicationContext(), R.string.theme_download_complete, 0);
        } else {
            CustomToast.show(parent.activity.getApplicationContext(), R.string.theme_download_fail, 0);
        }
    }

    /**
     * Reloads the current theme's data from the bundled JSON in assets, but only if the theme's
     * download directory exists. It returns quietly if the directory is missing. Parse and load
     * errors are printed and leave the theme list as it was up to the failure.
     */
    private void loadThemeFromAssets() {
        AssetManager am = parent.activity.context.getAssets();
        Theme theme = ThemeManager.getInstance(parent.activity.context).getTheme(parent.activity.themeName);
        List<Theme> themes = ThemeManager.getInstance(parent.activity.context).getThemes();
        boolean reloadScene = false;
        File themeDir = new File(ThemeManager.getInstance(parent.activity.context).getThemeDir(parent.activity.themeName));
        if (!themeDir.exists() || !themeDir.isDirectory()) {
            return;
        }
        InputStream input = null;
        try {
            // The asset path is "theme/down_theme/<themeName>.json", joined with the platform file
            // separator.
            input = am.open("theme/down_theme" + File.separator + parent.activity.themeName + ".json");

            ObjectMapper mapper = new ObjectMapper();
            theme.setData(mapper.readValue(input, HashMap.class));

            // Nothing is replaced unless the parsed theme passes the validity check. An invalid
            // theme is only logged.
            if (theme.isValid(parent.activity.context)) {
                for (int i = 0; i < themes.size(); i++) {
                    Theme t = themes.get(i);
                    // Every entry with the same id is swapped for the new theme at the same index.
                    // remove then add keeps the list size and order. For example, with [A, B, C]
                    // and theme B, index 1 is replaced. If the old B's version was at least 1.0.1,
                    // the scene is reloaded.
                    if (t.id.equals(theme.id)) {
                        // The version checked is the one on the entry being replaced, not on the
                        // new theme.
                        if (t.version.isAtLeast(SchedulerVersion.THEME_VERSION_1_0_1)) {
                            reloadScene = true;
                        }
                        themes.remove(i);
                        themes.add(i, theme);
                    }
                }
                // The template JSON is read from the theme's own directory as "<jsonName>.json".
                // It is skipped when jsonName is null.
                if (theme.jsonName != null) {
                    String themeFilePath = ThemeManager.getInstance(parent.activity.context).getThemeDir(
                            theme.id)
                            + File.separator + theme.jsonName + ".json";
                    TemplateManager.getInstance(parent.activity.context).loadTemplate(themeFilePath);
                }
                if (reloadScene) {
                    parent.activity.applyThemeScene();
                }
            } else {
                Logger.warn("Theme Download", "Theme not valid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed on every path, including after a parse failure.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
