package com.priralio.pluscamera.story.story;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.priralio.pluscamera.R;

/**
 * 영상일기 인트로 ViewPager Adapter
 */

public class StoryIntroPagerAdapter extends PagerAdapter {

	private final LayoutInflater inflater;

	public StoryIntroPagerAdapter(Context context) {
		super();

		inflater = LayoutInflater.from(context);
	}

	/**
	 * Specifies how many pages the given ViewPager needs to contain.
	 */
	@Override
	public int getCount() {
		// Five pages, so instantiateItem handles positions 0 to 4 only.
		return 5;
	}

	/**
	 * Get the correct layout based on the parameter 'position'.
	 * Then set the intro image based on the position of the layout in the viewpager.
	 */
	@Override
	public Object instantiateItem(View pager, int position) {
		View v = null;


		// Page order does not follow layout names: position 1 uses intro_5, and positions 2 to 4
		// use intro_2 to intro_4. Position 0 gets no coach image.
		switch (position) {
		case 0:
			v = inflater.inflate(R.layout.obrara_story_story_intro_1, null);
			break;
		case 1:
			v = inflater.inflate(R.layout.obrara_story_story_intro_5, null);
			setIntroImage(v, position);
			break;
		case 2:
			v = inflater.inflate(R.layout.obrara_story_story_intro_2, null);
			setIntroImage(v, position);
			break;
		case 3:
			v = inflater.inflate(R.layout.obrara_story_story_intro_3, null);
			setIntroImage(v, position);
			break;
		case 4:
			v = inflater.inflate(R.layout.obrara_story_story_intro_4, null);
			setIntroImage(v, position);
			break;
		}


		((ViewPager) pager).addView(v, null);
		// The page view itself is the key object, which isViewFromObject compares by identity.
		return v;
	}

	/**
	 * Sets movie_coach_img_N where N equals the position, for 1 to 4. Each of these layouts must
	 * contain obrara_story_story_intro2_image. Other positions keep the layout's own image.
	 */
	private void setIntroImage(View view, int position) {
		Resources res = view.getResources();
		ImageView image = (ImageView)view.findViewById(R.id.obrara_story_story_intro2_image);

		if(position == 1) {
			image.setImageDrawable(res.getDrawable(R.drawable.movie_coach_img_1));
		} else if(position == 2) {
			image.setImageDrawable(res.getDrawable(R.drawable.movie_coach_img_2));
		} else if(position == 3) {
			image.setImageDrawable(res.getDrawable(R.drawable.movie_coach_img_3));
		} else if(position == 4) {
			image.setImageDrawable(res.getDrawable(R.drawable.movie_coach_img_4));
		}

	}

	/**
	 * Remove a page for the given position.
	 * The adapter is responsible
	 * for removing the view from its container, although it only must ensure
	 * this is done by the time it returns from finishUpdate(ViewGroup).
	 */
	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	/**
	 * Determines whether a page View is associated with a specific key object
	 * as returned by instantiateItem(View, int).
	 */
	@Override
	public boolean isViewFromObject(View view, Object o) {
		// Keys are the page views themselves, so an identity check is enough.
		return view == o;
	}
}
