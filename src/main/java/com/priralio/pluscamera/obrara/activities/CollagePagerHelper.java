/*
 * Builds two ViewPagers, general collages and design collages, each with a row of indicator dots
 * and a count title. setup finds the views, creates a portrait and a landscape adapter for each
 * pager, then calls updateOrientation. That method puts in the adapter for the current
 * orientation, rewrites both counts, sets layout weights and rebuilds the dots. Two page listeners
 * hold this helper and read its indicator fields on each page change. setup must run before
 * updateOrientation, since every view field and the context stay null until then.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.adapter.CollagePagerAdapter;
import com.priralio.pluscamera.obrara.adapter.DesignCollageLandscapePagerAdapter;
import com.priralio.pluscamera.obrara.adapter.DesignCollagePagerAdapter;
import com.priralio.pluscamera.obrara.adapter.GeneralCollagePagerAdapter;

/**
 * Sets up the collage and design collage pagers with their page indicators.
 */
public class CollagePagerHelper {
	private Context context;

	private DesignCollagePagerAdapter designCollageAdapter;
	private DesignCollageLandscapePagerAdapter designCollageListAdapter;
	/**
	 * Package-private so DesignIndicatorPageListener can read it; its child dots are replaced on
	 * every updateOrientation call.
	 */
	LinearLayout designCollageIndicator;
	private ViewPager designCollagePager;
	private LinearLayout designCollageLayout;
	private TextView collageCountText;
	private CollagePagerAdapter collageListAdapter;
	LinearLayout collageIndicator;

	private GeneralCollagePagerAdapter collageAdapter;
	private ViewPager collagePager;
	private TextView designCountText;

	/**
	 * Both listeners are built with the helper and only read its indicator fields when a page is
	 * selected, so they can exist before setup runs.
	 */
	private ViewPager.OnPageChangeListener collagePageListener = new CollageIndicatorPageListener(this);
	private ViewPager.OnPageChangeListener designPageListener = new DesignIndicatorPageListener(this);

	private LinearLayout collageLayout;

	/**
	 * Each pager gets one adapter per orientation up front, so later orientation changes only swap
	 * adapters instead of creating them.
	 */
	public void setup(FragmentActivity activity, View view) {
		this.context = activity;
		designCollageIndicator = (LinearLayout) view.findViewById(R.id.disign_collage_indicator);
		this.designCollageAdapter = new DesignCollagePagerAdapter(activity, 1);
		designCollageListAdapter = new DesignCollageLandscapePagerAdapter(activity, 1);
		designCollagePager = (ViewPager) view.findViewById(R.id.design_collage_pager);
		designCollagePager.setOnPageChangeListener(designPageListener);
		designCollageLayout = (LinearLayout) view.findViewById(R.id.design_collage_layout);
		collageCountText = (TextView) view.findViewById(R.id.collage_count_title);
		designCountText = (TextView) view.findViewById(R.id.collage_count_title2);

		int generalCollageRow;
		int generalCollageLayout;
		int generalListLayout;
		int generalListRow;
		// With no design collages, the design section is hidden and the general adapters get the
		// "only" item layouts. Their third constructor argument is then 42 and 20 instead of 18
		// and 10.
		if (designCollageAdapter.getCount() == 0) {
			designCollageLayout.setVisibility(View.GONE);
			generalCollageRow = 42;
			generalCollageLayout = R.layout.obrara_select_collage_only_list_item;
			generalListRow = 20;
			generalListLayout = R.layout.obrara_select_collage_only_list_item_landscape;
		} else {
			generalCollageRow = 18;
			generalCollageLayout = R.layout.obrara_select_collage_list_item;
			generalListRow = 10;
			generalListLayout = R.layout.obrara_select_collage_list_item_landscape;
		}

		collageIndicator = (LinearLayout) view.findViewById(R.id.collage_indicator);
		collageAdapter = new GeneralCollagePagerAdapter(activity, 0, generalCollageRow, generalCollageLayout);
		collageListAdapter = new CollagePagerAdapter(activity, 0, generalListRow, generalListLayout);
		collagePager = (ViewPager) view.findViewById(R.id.collage_pager);
		collagePager.setOnPageChangeListener(collagePageListener);
		collageLayout = (LinearLayout) view.findViewById(R.id.collage_layout);

		// The first layout follows the device's current orientation; callers may later call
		// updateOrientation with another value.
		boolean isPortraitMode = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		updateOrientation(isPortraitMode);
		// Starts each setup with no template marked as selected.
		selectedIndex = -1;

	}

	/**
	 * Static, so one value is shared by every helper instance and read by clearSelection without
	 * an instance.
	 */
	public static int selectedIndex = -1;

	/**
	 * Unmarks the thumbnail of the template selected before. Pages are rebuilt on resume, so it
	 * is found by its tag on the screen, not kept as a view.
	 */
	public static void clearSelection(View v) {
		// Searching from the root view covers the whole window, not only v's subtree; the int is
		// boxed, and a view tagged with an equal Integer is matched.
		View previous = v.getRootView().findViewWithTag(selectedIndex);
		if (previous != null) {
			previous.setSelected(false);
		}
	}

	/**
	 * Can be called again on rotation; every call fully rebuilds both dot rows and both count
	 * titles.
	 */
	public void updateOrientation(boolean isPortraitMode) {
		// Sets each section's share of its parent LinearLayout: 140 to 144 in portrait, 251 to 308
		// in landscape. The cast needs both layouts' parents to be LinearLayouts.
		if (isPortraitMode) {
			if (collageLayout.getLayoutParams() != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) collageLayout.getLayoutParams();
				params.weight = 140;
			}
			if (designCollageLayout.getLayoutParams() != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) designCollageLayout.getLayoutParams();
				params.weight = 144;
			}
		} else {
			if (collageLayout.getLayoutParams() != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) collageLayout.getLayoutParams();
				params.weight = 251;
			}
			if (designCollageLayout.getLayoutParams() != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) designCollageLayout.getLayoutParams();
				params.weight = 308;
			}
		}

		// Portrait uses the general adapter and landscape the list adapter; the count below is
		// read from the same one, so the title matches the pager.
		PagerAdapter selectedCollageAdapter = (isPortraitMode) ? collageAdapter : collageListAdapter;
		collagePager.setAdapter(selectedCollageAdapter);

		int collageCount = isPortraitMode ? collageAdapter.getCollageCount() : collageListAdapter.getCollageCount();
		StringBuffer sb = new StringBuffer();
		// Builds "label(n)"; for example, 12 collages give the label followed by "(12)".
		sb.append(context.getResources().getString(R.string.select_collage_nof_collage)).append("(").append(collageCount).append(")");
		collageCountText.setText(sb.toString());

		collageIndicator.setPadding(collageIndicator.getPaddingLeft(), collageIndicator.getPaddingTop(), collageIndicator.getPaddingRight(),
				(int) (isPortraitMode ? context.getResources().getDimension(R.dimen.select_collage_indicator_margin_portrait) : context.getResources()
						.getDimension(R.dimen.select_collage_indicator_margin_landscape)));
		// Clearing first keeps repeated calls from stacking extra dots.
		collageIndicator.removeAllViews();
		// One dot per adapter page; an empty adapter leaves no dots, which is why getChildAt(0)
		// below is null-checked.
		for (int i = 0; i < selectedCollageAdapter.getCount(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.obrara_d_ic_sticker_navi);
			// Only dots after the first get a left margin, so the row has gaps between dots but
			// none before the first.
			if (i != 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins((int) context.getResources().getDimension(R.dimen.edit_sticker_indicator_margin), 0, 0, 0);
				dot.setLayoutParams(lp);
			}
			collageIndicator.addView(dot);
		}
		// Marks the first dot, since the page listener only updates the dots once the user changes
		// page.
		View firstDot = collageIndicator.getChildAt(0);
		if (firstDot != null) {
			firstDot.setSelected(true);
		}

		PagerAdapter selectedDesignAdapter = (isPortraitMode) ? this.designCollageAdapter : this.designCollageListAdapter;
		designCollagePager.setAdapter(selectedDesignAdapter);

		// In landscape the design count comes from getTemplateCount rather than getCollageCount.
		int designCollageCount = isPortraitMode ? this.designCollageAdapter.getCollageCount() : designCollageListAdapter.getTemplateCount();
		StringBuffer tempSb = new StringBuffer();
		tempSb.append(context.getResources().getString(R.string.select_collage_nof_design_collage)).append("(").append(designCollageCount).append(")");
		designCountText.setText(tempSb.toString());

		designCollageIndicator.setPadding(collageIndicator.getPaddingLeft(), collageIndicator.getPaddingTop(), collageIndicator.getPaddingRight(),
				(int) (isPortraitMode ? context.getResources().getDimension(R.dimen.select_collage_indicator_margin_portrait) : context.getResources()
						.getDimension(R.dimen.select_collage_indicator_margin_landscape)));
		designCollageIndicator.removeAllViews();
		// Same rebuild as for the general row: one dot per design page, left margins after the
		// first, then the first dot selected.
		for (int i = 0; i < selectedDesignAdapter.getCount(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.obrara_d_ic_sticker_navi);
			if (i != 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins((int) context.getResources().getDimension(R.dimen.edit_sticker_indicator_margin), 0, 0, 0);
				dot.setLayoutParams(lp);
			}
			designCollageIndicator.addView(dot);
		}
		View firstDesignDot = designCollageIndicator.getChildAt(0);
		if (firstDesignDot != null) {
			firstDesignDot.setSelected(true);
		}
	}

}
