/*
 * Base for the editor activities. It sets a transparent window background, loads filters once per
 * process, keeps the screen on between onResume and onPause, and offers a blocking loading
 * overlay. It also starts and finishes screens with slide and fade transitions, and builds a
 * rounded drawable from the BitmapCache bitmap. Subclasses show the overlay with showLoading and
 * hide it with removeLoadingView.
 */
package com.priralio.pluscamera.obrara.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.priralio.pluscamera.CommonActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.widget.LoadingAniView;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.utils.CircleBitmapDrawable;
import com.priralio.pluscamera.story.utils.StoryPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class KiwiBaseActivity extends CommonActivity
{
	/**
	 * True on any SDK level above FROYO.
	 */
	public final static boolean SUPPORT_STRICT_MODE = Build.VERSION_CODES.FROYO < android.os.Build.VERSION.SDK_INT;
	
	/**
	 * Lets inner classes and listeners reach this activity as a Context or KiwiBaseActivity.
	 */
	public final KiwiBaseActivity self = this;
	/**
	 * Null while no overlay is shown; addLoadingView never adds a second one.
	 */
	protected ViewGroup loadingView;

	/**
	 * Static, so it is shared by every screen in the process. Once set, initFilters never tries to
	 * load again, even after a failed load.
	 */
	private static boolean filtersLoaded = false;

	/**
	 * Preferences key for the one-time deletion of the saved filters file; it also serves as the
	 * Logger tag in initFilters.
	 */
	private static final String cleanupPrefKey = KiwiBaseActivity.class.getSimpleName() + "_4";

	/**
	 * Recycled and cleared in onDestroy, before super.onDestroy.
	 */
	private Bitmap ownedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Filter loading is skipped when the screen is already finishing.
		if (!isFinishing())
			initFilters(getApplicationContext());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume()
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		if ((metrics.widthPixels > 1024 || metrics.heightPixels > 1024))
		{
			if (Debug.getNativeHeapAllocatedSize() > 25000000L)
			{
			}
		}
		else
		{
			if (Debug.getNativeHeapAllocatedSize() > 23000000L)
			{
			}
		}

		// Requests a garbage collection, then sets the keep-screen-on flag after super.onResume;
		// onPause clears the flag again.
		System.gc();

		super.onResume();
		setKeepScreenOn();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		clearKeepScreenOn();
	}

	public void showLoading()
	{
		addLoadingView(true);
	}

	@Override
	protected void onDestroy()
	{
		if (ownedBitmap != null)
		{
			ownedBitmap.recycle();
			ownedBitmap = null;
		}

		super.onDestroy();
	}

	/**
	 * The spinner is inflated against the decor view without being attached, its animation is
	 * started, and then it is added full-screen over the content. When blocking, the clickable
	 * overlay takes touches so the views beneath get none. If an overlay already exists, nothing
	 * happens.
	 */
	protected void addLoadingView(boolean blocking)
	{
		if (loadingView == null)
		{
			Window window = getWindow();
			ViewGroup decorView = (ViewGroup) window.getDecorView();

			loadingView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.obrara_indicator_spinner_layout, decorView, false);
			LoadingAniView loadingAni = (LoadingAniView) loadingView.findViewById(R.id.progress);
			loadingAni.startAni();

			if (blocking)
				loadingView.setClickable(true);

			window.addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Detaches the overlay if it has a parent and clears the field, so the next showLoading builds
	 * a fresh one.
	 */
	public void removeLoadingView()
	{
		if (loadingView != null)
		{
			ViewGroup decorView = (ViewGroup) loadingView.getParent();
			if (decorView != null)
				decorView.removeView(loadingView);

			loadingView = null;
		}
	}

	public void startWithTransition(Intent intent)
	{
		startActivity(intent);
		// The transition override goes right after starting or finishing, which is when the
		// animations apply.
		overridePendingTransition(R.anim.slide_in_from_right_ani, R.anim.fade_out_ani);
	}

	public void startForResultWithTransition(Intent intent, int requestCode)
	{
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_from_right_ani, R.anim.fade_out_ani);
	}

	public void finishWithTransition()
	{
		finish();
		overridePendingTransition(R.anim.fade_in_ani, R.anim.slide_out_to_right_ani);
	}

	/**
	 * The bundled default and frame filter assets load first, then saved filters are merged on
	 * top. Any exception is logged; filtersLoaded stays true either way.
	 */
	public static void initFilters(Context context)
	{
		// When StoryPreferences reports this key as first time, the saved filters file is deleted
		// before the load below runs.
		if (StoryPreferences.getInstance(context).isFirstTime(cleanupPrefKey))
		{
			File file = new File(ImageStorage.getFiltersFile());
			if (file.exists())
				file.delete();
		}

		if (!filtersLoaded)
		{
			// Set before loading, so an exception below is not retried on later calls.
			filtersLoaded = true;

			// Loading is skipped when the FilterManagerWrapper singleton is already initialized.
			if (!FilterManagerWrapper.getInstance(context).isInitialized())
			{
				try
				{
					FilterManagerWrapper.getInstance(context).setFilterAsset("defaultFilter.json");
					FilterManagerWrapper.getInstance(context).setFrameFilterAsset("defaultFrameFilter.json");

					if (ImageStorage.hasFilters())
					{
						ArrayList<FilterData> filterData = ImageStorage.loadFilters();
						// A null or empty saved list leaves the bundled filters unchanged.
						if (filterData != null && filterData.size() > 0)
						{
							FilterManagerWrapper.getInstance(context).mergeFilter(filterData);
						}
					}
				}
				catch (IOException e)
				{
					Logger.getInstance().log(cleanupPrefKey, e.getMessage());
				}
				catch (Exception e)
				{
					Logger.getInstance().log(cleanupPrefKey, String.valueOf(e));
				}
			}
		}
	}

	/**
	 * Private, like setKeepScreenOn. Subclass methods with these names are separate methods, so
	 * onResume and onPause here always reach these two.
	 */
	private void clearKeepScreenOn()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void setKeepScreenOn()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void dismissDialog(Dialog dialog)
	{
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * The BitmapCache bitmap gets its corners rounded with a radius of 53 dp in pixels, for
	 * example 159 px at density 3.0. It is then wrapped in a CircleBitmapDrawable.
	 */
	protected Drawable createBlurredBackground()
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int cornerSize = (int) (53 * displayMetrics.density);

		Bitmap blurred = BitmapCache.getInstance().getBitmap();
		blurred = com.obrara.imageframework.util.BitmapShape.roundCorners(blurred, cornerSize);

		return new CircleBitmapDrawable(blurred);
	}
}
