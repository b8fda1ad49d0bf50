/*
 * Supplies a ViewPager's pages from the fragment list the caller passes in, which is kept by
 * reference. Optional tab titles are read by position from a parallel array.
 */
package com.talrovik.nanguai.tuiyou.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {

  private ArrayList<Fragment> mFragments = new ArrayList<>();
  private String[] mTitles = new String[0];

  public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
    super(fm);
    this.mFragments = fragments;
  }

  public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
    super(fm);
    this.mFragments = fragments;
    this.mTitles = titles;
  }

  @Override
  public int getCount() {
    return mFragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Titles may be fewer than fragments or absent. The empty default array makes the two-argument
    // constructor give every page an empty title instead of throwing.
    if(mTitles.length<=position) return "";
    return mTitles[position];
  }

  @Override
  public Fragment getItem(int position) {
    return mFragments.get(position);
  }

}
