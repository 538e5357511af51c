/*
 * Gives list code one way to get a RecyclerView layout manager, fit it to an adapter and find the
 * last visible position.
 */
package com.hn.travelyunnan.widget.pulltorefresh.layoutmanager;

import android.support.v7.widget.RecyclerView;

import com.hn.travelyunnan.widget.pulltorefresh.BaseListAdapter;

public interface ILayoutManager {
    RecyclerView.LayoutManager getLayoutManager();

    void setUpAdapter(BaseListAdapter adapter);

    int findLastVisiblePosition();
}
