/*
 * Feeds a ViewPager with fragments and a parallel list of tab titles, so page i shows fragments[i]
 * under titles[i]. The constructor copies both lists into its own ArrayLists, so later changes to
 * the caller's lists do not change the pages.
 */
package com.caldanor.linyi.main.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 我的业务tab adapter
 * */

public class MyBusinessTabAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;  //存储每个分类的名字

    public MyBusinessTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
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
        // The page count comes from titles. For every title position, fragments must hold an
        // entry, or getItem fails at that position.
        return titles.size();

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
