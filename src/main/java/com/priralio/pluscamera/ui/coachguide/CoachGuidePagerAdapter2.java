package com.priralio.pluscamera.ui.coachguide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every page through getItem and records each fragment, so the activity can reach it later
 * through getFragment.
 */
public class CoachGuidePagerAdapter2 extends FragmentPagerAdapter {
    private float baseScale = 1f;
    private List<CoachGuidePageFragment2> fragments;

    public CoachGuidePagerAdapter2(final FragmentManager fm, final float baseScale) {
        super(fm);
        this.baseScale = baseScale;

        fragments = new ArrayList();
    }

    @Override
    public Fragment getItem(final int position) {
        final CoachGuidePageFragment2 fragment = newPage(position, baseScale);
        // Fragments are appended in the order getItem is called. FragmentPagerAdapter calls
        // getItem only when it holds no fragment for a position.
        fragments.add(fragment);

        return fragment;
    }

    protected CoachGuidePageFragment2 newPage(final int position, final float scale) {
        return CoachGuidePageFragment2.newInstance(position, scale);
    }

    @Override
    public int getCount() {
        return CoachGuideConstants.LOOP_PAGE_COUNT;
    }

    protected CoachGuidePageFragment2 getFragment(final int position) {
        // Returns null until more than position fragments have been recorded.
        if (fragments != null && fragments.size() > position) {
            return fragments.get(position);
        } else {
            return null;
        }
    }
}
