/*
 * Wraps a LinearLayoutManager as an ILayoutManager, so PullToRefreshRecycler can install it and
 * ask it for the last visible row when it decides whether to load more.
 */
package com.hn.travelyunnan.widget.pulltorefresh.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.hn.travelyunnan.widget.pulltorefresh.BaseListAdapter;

/**
 * Vertical list variant; a list needs no span lookup.
 */
public class MyLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }

    @Override
    public void setUpAdapter(BaseListAdapter adapter) {
        //doNothing
    }

    @Override
    public int findLastVisiblePosition() {
        // RecyclerView gives NO_POSITION (-1) here when no row is on screen.
        return this.findLastVisibleItemPosition();
    }
}
