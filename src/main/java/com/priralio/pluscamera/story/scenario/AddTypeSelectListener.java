/*
 * Turns the content type chosen in the add dialog into a gallery or collage screen that returns a
 * result to the scenario editor. Each branch first sets the editor's editing flag and reports an
 * action event built from the scenario and content-add string resources. The photo branch (0) and
 * the collage branch (1) look up the current theme by the scene manager's theme name. The video
 * branch (3) limits the pick by a stored maximum. Each branch starts its screen with its own
 * request code, so ScenarioEditActivity can tell the results apart.
 */
package com.priralio.pluscamera.story.scenario;

import android.content.Intent;

import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.edit.EditStorySelectCollageActivity;
import com.priralio.pluscamera.story.gallery.MovieDiaryGalleryActivity;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.util.DeviceUtils;

class AddTypeSelectListener implements ScenarioAddDialog.SelectListener {

  /**
   * Editor that owns the context, scene manager, scene database and editing flag read and written
   * below.
   */
  final ScenarioEditActivity activity;

  AddTypeSelectListener(final ScenarioEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(int selectedType) {
    // Type 0 comes from the single-image option of ScenarioAddDialog and is answered with request
    // code 100.
    if (selectedType == 0) {
      this.activity.editing = true;
      AppMain.sendActionEvent(this.activity.context,
          this.activity.context.getString(R.string.events_code_movie_diary_scenario),
          this.activity.context.getString(R.string.events_code_movie_diary_scenario_content_add),
          this.activity.context.getString(R.string.events_code_movie_diary_scenario_content_add_photo));
      final Theme selectTheme =
          ThemeManager.getInstance(this.activity.context).getTheme(
              this.activity.sceneManager.getThemeName());
      Intent intent;
      // A single-frame theme opens the collage picker with the theme name instead of the free
      // gallery.
      if (selectTheme.isSingleFrame()) {
        intent = new Intent(this.activity.context, EditStorySelectCollageActivity.class);
        intent.putExtra("themeName", selectTheme.name);
        intent.putExtra("themeSingleFrame", true);
      } else {
        intent = new Intent(this.activity.context, MovieDiaryGalleryActivity.class);
        intent.putExtra("selectGalleryImageFromActivity", 3);
        // The gallery gets only the images still allowed, from a total of 49 on tablets and 26 on
        // phones, the same limits ScenarioAddDialog checks. For example, a phone with 20 images
        // asks for 26 - 20 = 6.
        if (DeviceUtils.isTablet()) {
          intent.putExtra("needImageCountFromGallery",
              49 - this.activity.sceneDatabase.getImageCount());
        } else {
          intent.putExtra("needImageCountFromGallery",
              26 - this.activity.sceneDatabase.getImageCount());
        }
      }
      // The request code 100 is shared by both the collage picker and the gallery, so the result
      // handler cannot tell from it which screen answered.
      this.activity.startActivityForResult(intent, 100);
    } else if (selectedType == 3) {
      this.activity.editing = true;
      AppMain.sendActionEvent(this.activity.context,
          this.activity.context.getString(R.string.events_code_movie_diary_scenario),
          this.activity.context.getString(R.string.events_code_movie_diary_scenario_content_add),
          this.activity.context.getString(R.string.events_code_movie_diary_scenario_content_add_video));
      // The maximum comes from story preferences and falls back to 0 when the key is absent.
      final int maxVideoCount = StoryPreferences.getInstance(this.activity.getApplicationContext())
          .getInt("obrara_pref_max_attached_video_count", 0);
      final int currentVideoCount = this.activity.sceneDatabase.getVideoCount();
      // Remaining video slots, for example 5 allowed minus 2 attached gives 3, which is sent as
      // the count the gallery may return.
      final int videoCount = maxVideoCount - currentVideoCount;
      final Intent intent = new Intent(this.activity.context, MovieDiaryGalleryActivity.class);
      intent.putExtra("selectGalleryImageFromActivity", 4);
      intent.putExtra("needImageCountFromGallery", videoCount);
      this.activity.startActivityForResult(intent, 103);
    } else if (selectedType == 1) {
      this.activity.editing = true;
      AppMain.sendActionEvent(this.activity.context,
          this.activity.context.getString(R.string.events_code_movie_diary_scenario),
          this.activity.context.getString(R.string.events_code_movie_diary_scenario_content_add),
          this.activity.context.getString(R.string.events_code_movie_diary_scenario_content_add_collgge));
      final Theme selectTheme =
          ThemeManager.getInstance(this.activity.context).getTheme(
              this.activity.sceneManager.getThemeName());
      final Intent intent = new Intent(this.activity.context, MovieDiaryGalleryActivity.class);
      // The collage branch passes -1 instead of a remaining count, and gallery mode 5 with request
      // code 101.
      intent.putExtra("needImageCountFromGallery", -1);
      intent.putExtra("selectGalleryImageFromActivity", 5);
      // Multi-layer editing is requested exactly when the theme is not single-frame.
      intent.putExtra("editMultiLayer", !selectTheme.isSingleFrame());
      intent.putExtra("themeName", selectTheme.name);
      this.activity.startActivityForResult(intent, 101);
    }
  }
}
