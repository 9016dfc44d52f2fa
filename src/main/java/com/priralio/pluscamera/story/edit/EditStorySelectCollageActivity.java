/*
 * Lets the user pick a collage template for a story. Intent extras set the theme, with "Clean"
 * used when it is absent or empty, and the single-frame and multi-layer modes. These configure a
 * CollageTemplatePanel, which builds the selector inside the background view and is refreshed with
 * the current orientation on resume and on configuration change. When a child activity returns
 * edited FaceInfo data, the list is put back on the launching intent and returned as this
 * activity's result. For request 1004 in single-frame mode, the data is first stamped with the
 * panel's static selection.
 */
package com.priralio.pluscamera.story.edit;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.edit.collage.CollageTemplatePanel;

import java.util.ArrayList;

public class EditStorySelectCollageActivity extends KiwiBaseActivity {
	// member variables
	private ViewGroup mBackgroundView;
	private String themeName = null;
	private boolean themeSingleFrame;
	private boolean multiLayer;

	/**
	 * The launching intent is kept so that onActivityResult can add extras to it and return it,
	 * which sends the caller's own extras back with the result.
	 */
	private Intent intent;

	private View mBackLayout;

	private CollageTemplatePanel collageSelector;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.obrara_story_activity_select_collage);

		// Extras must be read before setupViews, because the panel setup and the title choice read
		// themeName and both mode flags.
		readIntentExtras();

		collageSelector = new CollageTemplatePanel();

		setupViews();
	}

	private void readIntentExtras() {
		intent = getIntent();
		themeName = intent.getStringExtra("themeName");
		if (TextUtils.isEmpty(themeName)) {
			themeName = "Clean";
		}

		themeSingleFrame = intent.getBooleanExtra("themeSingleFrame", false); // theme is single collage
		multiLayer = intent.getBooleanExtra("editMultiLayer", false); // multi layer
	}

	private void setupViews() {
		mBackgroundView = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(mBackgroundView);

		mBackLayout = findViewById(R.id.obrara_story_back_layout);
		mBackLayout.setOnClickListener(new SelectCollageBackClickListener(this));

		Logger.debug("mIsMultiLayerFrame = " + multiLayer);

		// The flag is passed only when true, so a false value leaves the panel's own setting
		// untouched.
		if(multiLayer)
			collageSelector.setMultiLayerFrame(multiLayer);

		collageSelector.setup(this, mBackgroundView, themeName, themeSingleFrame);

		// 상단 타이틀.
		TextView title_collage = (TextView) findViewById(R.id.text_title);
		// Either mode shows the second title, and only the plain multi-frame case shows the first.
		if( themeSingleFrame || multiLayer) {
			title_collage.setText(R.string.select_collage_top_title2);
		} else {
			title_collage.setText(R.string.select_collage_top_title1);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		collageSelector.refresh((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT?true:false), themeName);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The panel is refreshed on every resume with the current orientation, including after a
		// child activity returns without a result.
		collageSelector.refresh((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT?true:false), themeName);
	}

	@Override
	public void onBackPressed() {
		finishWithTransition();
	}

	public void onBackBtnClicked(View v) {
		finishWithTransition();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			ArrayList<FaceInfo> imageDataList = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
			// Without a non-empty list, nothing is returned and this activity stays open for
			// another pick.
			if (intent != null && imageDataList != null && !imageDataList.isEmpty()) {
				// The selection is read from static fields of CollageTemplatePanel. Each image
				// gets the selected collage id, and the selected index travels back as
				// "themeSingleFrameId".
				if (requestCode == 1004 && themeSingleFrame) {
					for (FaceInfo imageData : imageDataList) {
						imageData.editInfo.collageId = CollageTemplatePanel.selectedCollageId;
					}
					intent.putExtra("themeSingleFrameId", CollageTemplatePanel.selectedCollageIndex);
				}

				intent.putExtra("editImageData", imageDataList);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
