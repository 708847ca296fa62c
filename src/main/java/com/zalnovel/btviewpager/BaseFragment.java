package com.zalnovel.btviewpager;

import android.support.v4.app.Fragment;

/**
 * Page fragment of a BtViewPager; receives the model of its tab before it is shown.
 */
public class BaseFragment extends Fragment {

    /**
     * Null until setBtViewPagerModel is called; subclasses read it in onCreateView, so it must be
     * set before.
     */
    protected BtViewPagerModel btViewPagerModel;

    public void setBtViewPagerModel(BtViewPagerModel btViewPagerModel) {
        this.btViewPagerModel = btViewPagerModel;
    }
}
