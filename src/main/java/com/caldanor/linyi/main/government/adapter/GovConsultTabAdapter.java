/*
 * Supplies ViewPager pages from fragment and title lists copied in the constructor; page i shows
 * the fragment at index i under the title at index i.
 */
package com.caldanor.linyi.main.government.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GovConsultTabAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<>();

	private ArrayList<String> titles = new ArrayList<>();

	public GovConsultTabAdapter(FragmentManager fm,
                                ArrayList<Fragment> fragments, ArrayList<String> titles) {
		super(fm);
		// The elements are copied into this adapter's own lists, so later changes to the caller's
		// lists do not change the pages.
		this.fragments.clear();
		this.titles.clear();
		this.fragments.addAll(fragments);
		this.titles.addAll(titles);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The count follows the titles, so there must be at least as many fragments as titles, or
		// getItem runs past the end.
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return titles.get(position);
	}

}
