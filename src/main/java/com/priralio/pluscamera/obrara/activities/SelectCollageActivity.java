/*
 * Hosts a collage picker that CollagePagerHelper builds inside the background view, and keeps its
 * orientation current on resume and on configuration change. A result coming back from a launched
 * screen either passes upward or closes this screen. Unless launched from ubox, finishing sets
 * RESULT_OK when nothing came back, or else reopens GalleryActivity. Temp files are cleared on
 * every finish.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.Constants;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;

public class SelectCollageActivity extends KiwiBaseActivity
{


	private ViewGroup backgroundView;

	/**
	 * Set by any onActivityResult. Once true, a non-ubox finish reopens the gallery instead of
	 * setting RESULT_OK.
	 */
	private boolean returnedFromGallery = false;
	private CollagePagerHelper collageController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.obrara_activity_select_collage);

		// The helper must exist before clearKeepScreenOn, which calls setup on it.
		collageController = new CollagePagerHelper();

		clearKeepScreenOn();
	}

	/**
	 * Private and unrelated to the base window-flag method: it binds the background and sets up
	 * the collage helper inside it.
	 */
	private void clearKeepScreenOn()
	{
		backgroundView = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundView);

		collageController.setup(SelectCollageActivity.this, backgroundView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		collageController.updateOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		collageController.updateOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * A result or gallery relaunch comes first, only when not launched from ubox, so that
	 * super.finish hands the result on. Temp files are cleared on every finish.
	 */
	@Override
	public void finish()
	{
		if (getIntent() != null)
		{				
		    boolean fromUbox = getIntent().getBooleanExtra("intent_extra_from_ubox", false);
		    if (!fromUbox) {
    			if (returnedFromGallery)
    			{
    				// The gallery is told which activity asked for it and to stay on its tab.
    				Intent intent = new Intent(this, GalleryActivity.class);
    				intent.putExtra("intent_extra_request_activity", this.getClass().getSimpleName());
    				intent.putExtra("intent_extra_request_stay_tab", true);
    				startActivity(intent);
    			}
    			else
    				setResult(RESULT_OK);
		    }
		}

		super.finish();

		// Cleanup runs after super.finish, on every path.
		ImageStorage.getInstance(getApplicationContext()).clearTempFiles();
		ImageStorage.getInstance(getApplicationContext()).deleteFile(Constants.IMAGE_DCIM_SHARE_CAMERA_TEMP_PATH);
	}

	/**
	 * On RESULT_OK the returned data becomes this screen's result. finish then sees
	 * returnedFromGallery as true, reopens the gallery and keeps that data result. A collage
	 * cancel with data closes only when flagged FromAnimatedStickerActivity. Any other non-OK case
	 * goes to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		returnedFromGallery = true;

		if (resultCode == RESULT_OK)
		{			
			setResult(RESULT_OK, data);
			finish();
		}
		else
		{
			if (requestCode == Constants.REQ_CODE_COLLAGE && resultCode == RESULT_CANCELED && data != null)
			{
				boolean fromAnimatedStickerActivity = data.getBooleanExtra("FromAnimatedStickerActivity", false);
				if (fromAnimatedStickerActivity)
					finish();
			}
			else
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Closes through finish, so it follows the same result and gallery rules.
	 */
	public void onBtnClick(View v)
	{
		finish();
	}
}
