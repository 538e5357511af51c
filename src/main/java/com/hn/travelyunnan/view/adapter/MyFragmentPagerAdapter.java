package com.hn.travelyunnan.view.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * FragmentPagerAdapter whose pages are never detached, so a page left behind keeps its view and
 * its loaded list.
 */
public abstract class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Not calling super keeps every visited fragment attached for the life of the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //doNothing
    }
}
