/*
 * Serves a fixed list of fragments to a ViewPager by position.
 */
package com.lorlaren.materialshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments;

  public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);

    // A null list becomes an empty one, so getCount returns 0 instead of throwing.
    if (fragments == null) {
      this.fragments = new ArrayList<Fragment>();
    } else {
      this.fragments = fragments;
    }
  }

  @Override
  public int getCount() {
    return this.fragments.size();
  }

  @Override
  public Fragment getItem(int pos) {
    return this.fragments.get(pos);
  }
}
