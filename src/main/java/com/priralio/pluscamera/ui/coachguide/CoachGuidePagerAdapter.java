/*
 * Reuses the parent's fragment recording, but builds CoachGuidePageFragment pages and reports
 * PAGE_COUNT pages instead of LOOP_PAGE_COUNT.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.support.v4.app.FragmentManager;

/**
 * The coach guide with the movie diary page: six pages, each a CoachGuidePageFragment.
 */
public class CoachGuidePagerAdapter extends CoachGuideNoMovieDiaryPagerAdapter {

    public CoachGuidePagerAdapter(final FragmentManager fm, final float baseScale) {
        super(fm, baseScale);
    }

    @Override
    protected CoachGuideNoMovieDiaryPageFragment newPage(final int position, final float scale) {
        // The pager index goes in as the page number, and CoachGuidePageFragment maps it to the
        // parent's position argument.
        return CoachGuidePageFragment.newInstance(position, scale);
    }

    @Override
    public int getCount() {
        return CoachGuideConstants.PAGE_COUNT;
    }

    @Override
    protected CoachGuidePageFragment getFragment(final int position) {
        // Every fragment this adapter creates comes from newPage, so the cast matches. A position
        // that has not been recorded still yields null.
        return (CoachGuidePageFragment) super.getFragment(position);
    }

    protected CoachGuidePageFragment getFragmentAt(final int position) {
        return getFragment(position);
    }
}
