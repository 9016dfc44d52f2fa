package com.priralio.pluscamera.ui.coachguide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds pages through getItem and records each instantiated fragment by position, so the activity can reach it later
 * through getFragment.
 */
public class CoachGuideNoMovieDiaryPagerAdapter extends FragmentPagerAdapter {
    private float baseScale = 1f;
    private List<CoachGuideNoMovieDiaryPageFragment> fragments;

    public CoachGuideNoMovieDiaryPagerAdapter(final FragmentManager fm, final float baseScale) {
        super(fm);
        this.baseScale = baseScale;

        fragments = new ArrayList();
    }

    @Override
    public Fragment getItem(final int position) {
        final CoachGuideNoMovieDiaryPageFragment fragment = newPage(position, baseScale);
        // Fragments are stored at their own position. FragmentPagerAdapter calls
        // getItem only when it holds no fragment for a position.
        record(position, fragment);

        return fragment;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final Object item = super.instantiateItem(container, position);
        if (item instanceof CoachGuideNoMovieDiaryPageFragment) {
            record(position, (CoachGuideNoMovieDiaryPageFragment) item);
        }
        return item;
    }

    private void record(final int position, final CoachGuideNoMovieDiaryPageFragment fragment) {
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
    }

    protected CoachGuideNoMovieDiaryPageFragment newPage(final int position, final float scale) {
        return CoachGuideNoMovieDiaryPageFragment.newInstance(position, scale);
    }

    @Override
    public int getCount() {
        return CoachGuideConstants.LOOP_PAGE_COUNT;
    }

    protected CoachGuideNoMovieDiaryPageFragment getFragment(final int position) {
        // Returns null until the fragment for position has been recorded.
        if (fragments != null && fragments.size() > position) {
            return fragments.get(position);
        } else {
            return null;
        }
    }
}
