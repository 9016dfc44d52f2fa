/*
 * Handles the intro panel buttons by opening the person or anniversary settings screen for a
 * result. Each intent carries a boolean extra marking the gallery as the caller. Other button ids
 * are ignored.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Intent;
import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.setting.person.SettingPersonActivity;
import com.priralio.pluscamera.ui.settings.anniversary.SettingAnniversaryActivity;

class IntroButtonClickListener implements View.OnClickListener {

	final MovieDiaryGalleryActivity activity;
	
	IntroButtonClickListener(MovieDiaryGalleryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.obrara_story_gallery_person_intro_button:
			Intent personIntent = new Intent(activity, SettingPersonActivity.class);
			personIntent.putExtra("personFromGallery", true);
			// Request code 1001 identifies the person settings result in the activity's result
			// handling.
			activity.startActivityForResult(personIntent, 1001);
			break;
		case R.id.obrara_story_gallery_anniversary_intro_button:
			Intent annivIntent = new Intent(activity, SettingAnniversaryActivity.class);
			annivIntent.putExtra("addAnniversaryFromGallery", true);
			// Request code 1000 identifies the anniversary settings result.
			activity.startActivityForResult(annivIntent, 1000);
			break;
		}
	}
	
}
