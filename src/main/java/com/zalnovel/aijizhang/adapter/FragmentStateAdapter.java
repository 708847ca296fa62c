package com.zalnovel.aijizhang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a list of fragments whose page titles are the given titles.
 */
public class FragmentStateAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> list;
	private ArrayList<String> titles;

	/**
	 * titles must be at least as long as list, since getPageTitle reads it with the same
	 * positions.
	 */
	public FragmentStateAdapter(FragmentManager fm, ArrayList<Fragment> list, ArrayList<String> titles) {
		super(fm);
		this.list = list;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/**
	 * The pages build their list adapters once, in onCreate, over lists the activity refills.
	 * Reporting every page as gone makes notifyDataSetChanged remove and add them again, so each
	 * page rebuilds its list view with the new data.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
