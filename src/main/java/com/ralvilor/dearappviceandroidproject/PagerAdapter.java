/*
 * Adapts a caller-supplied list of fragments to a ViewPager; the list is held by reference rather
 * than copied, so position lookups and the count follow whatever that list holds.
 */
package com.ralvilor.dearappviceandroidproject;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages through the question fragments that the list screens hand it.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
