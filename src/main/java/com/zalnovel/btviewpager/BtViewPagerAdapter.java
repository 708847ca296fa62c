package com.zalnovel.btviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter of a BtViewPager: one page per fragment of the list.
 */
public class BtViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public BtViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Keeps the given list itself (BtViewPager passes the list it already gave the constructor).
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
        // The pager recounts pages; FragmentPagerAdapter reuses a fragment it has already created
        // for a position instead of calling getItem again.
        notifyDataSetChanged();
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
