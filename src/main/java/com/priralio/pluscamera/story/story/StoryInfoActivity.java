/*
 * Shows the intro pages in a swipeable ViewPager with four indicator dots, plus back, setting and
 * intro buttons. Back and intro both lead to IndexActivity through openIndexActivity, and setting
 * opens the settings list. IntroPageChangeListener moves the highlighted dot as pages change. The
 * helper listeners each hold this activity and read its package-visible indicator fields and
 * context, so bindViews sets these before any listener can fire.
 */
package com.priralio.pluscamera.story.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.ui.splash.IndexActivity;

public class StoryInfoActivity extends KiwiBaseActivity {

	private StoryIntroPagerAdapter pagerAdapter;
	private ViewPager viewPager = null;
	private Button settingButton, intro2Button;
	private RelativeLayout viewPagerLayout;
	private LinearLayout indicatorLayout;
	private RelativeLayout rootLayout, backLayout;
	ImageView indicator1, indicator2, indicator3, indicator4;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obrara_story_info_story_activity);

		// The application context is kept here, not the activity. It feeds the pager adapter's
		// inflater and the intents built by openIndexActivity and SettingClickListener.
		context = this.getApplicationContext();
		bindViews();

	}

	private void bindViews() {

		rootLayout = (RelativeLayout)findViewById(R.id.obrara_story_info_story);
		setBackgroundImage(rootLayout);

		viewPagerLayout = (RelativeLayout)findViewById(R.id.obrara_story_info_story_viewpager_layout);
		indicatorLayout = (LinearLayout) findViewById(R.id.obrara_story_info_story_viewpager_image);
		viewPager = (ViewPager) findViewById(R.id.obrara_story_info_story_pager);
		pagerAdapter = new StoryIntroPagerAdapter(context);
		viewPager.setAdapter(pagerAdapter);

		indicator1 = (ImageView)findViewById(R.id.obrara_story_info_story_pager_firstImage);
		indicator2 = (ImageView)findViewById(R.id.obrara_story_info_story_pager_secondImage);
		indicator3 = (ImageView)findViewById(R.id.obrara_story_info_story_pager_thirdImage);
		indicator4 = (ImageView)findViewById(R.id.obrara_story_info_story_pager_fourthImage);

		backLayout = (RelativeLayout)findViewById(R.id.obrara_story_info_story_back_layout);
		backLayout.setOnClickListener(new BackClickListener(this));
		
		settingButton = (Button)findViewById(R.id.obrara_story_info_story_setting);
		settingButton.setOnClickListener(new SettingClickListener(this));

		intro2Button = (Button)findViewById(R.id.obrara_story_info_story_intro2_button);
		intro2Button.setOnClickListener(new IntroButtonClickListener(this));

		viewPager.setOnPageChangeListener(new IntroPageChangeListener(this));
		// The first dot starts highlighted to match page 0, which the pager shows first.
		indicator1.setBackgroundResource(R.drawable.coachmark_here);
		indicator2.setBackgroundResource(R.drawable.coachmark);
		indicator3.setBackgroundResource(R.drawable.coachmark);
		indicator4.setBackgroundResource(R.drawable.coachmark);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume returns the pager to the first page.
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void openIndexActivity() {
		Intent i = new Intent(context, IndexActivity.class);
		// With CLEAR_TOP, if IndexActivity is already in the task, the activities above it, this
		// one included, are finished instead of a second copy being stacked on top.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(i);
	}

}
