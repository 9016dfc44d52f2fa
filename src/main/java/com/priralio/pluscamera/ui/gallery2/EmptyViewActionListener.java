/*
 * Routes a choice made in the gallery's empty-state view to a settings screen: the anniversary
 * screen is started for a result, marked as opened from the gallery, and the person screen is left
 * to the activity.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.Intent;

import com.priralio.pluscamera.story.setting.person.SettingPersonActivity;
import com.priralio.pluscamera.ui.settings.anniversary.SettingAnniversaryActivity;

class EmptyViewActionListener implements ListEmptyView.OnClassSelectedListener {
  final GalleryActivity activity;

  EmptyViewActionListener(final GalleryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClassSelected(Class<?> cls) {
    // Any class other than these two is ignored; request code 13 is what the activity gets back in
    // onActivityResult.
    if (cls.equals(SettingAnniversaryActivity.class)) {
      Intent intent = new Intent(activity, SettingAnniversaryActivity.class);
      intent.putExtra("addAnniversaryFromGallery", true);
      activity.startActivityForResult(intent, 13);
    } else if (cls.equals(SettingPersonActivity.class)) {
      activity.openPersonSettings();
    }
  }
}
