/*
 * Supplies the pager with page fragments, creating a new one each time the framework asks for a
 * position and recording it. The page count comes from a shared repeat constant.
 */
package com.priralio.pluscamera.ui.coachguide.page05;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;

import java.util.ArrayList;
import java.util.List;

public class Page05PagerAdapter extends FragmentPagerAdapter {

  private List<Page05PageFragment> pages;

  private float scale = 1;

  public Page05PagerAdapter(FragmentManager fm, float scale) {
    super(fm);
    this.scale = scale;
    pages = new ArrayList<Page05PageFragment>();
  }

  @Override
  public Fragment getItem(int position) {
    Page05PageFragment render = Page05PageFragment.newInstance(position, scale);
    // Fragments are appended in the order getItem is called. A list index therefore matches a
    // position only when pages are requested in position order.
    pages.add(render);
    return render;
  }

  @Override
  public int getCount() {
    return CoachGuideConstants.REPEAT_COUNT;
  }

  public Page05PageFragment getPage(int position) {
    // Returns null for an index that has not been recorded yet.
    if (pages != null && pages.size() > position) {
      return pages.get(position);
    }

    return null;
  }
}
