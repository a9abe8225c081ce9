/*
 * Gives a ViewPager one fragment per page from a fixed list; the page count is the list size, and
 * a null list gives zero pages.
 */
package com.quavavel.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一页一个Fragment
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
}
