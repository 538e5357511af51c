/*
 * A grid layout manager that also acts as its own ILayoutManager. setUpAdapter installs a
 * FooterSpanSizeLookup built from the adapter and the grid's span count, and the last visible
 * position comes straight from the grid's own lookup.
 */
package com.hn.travelyunnan.widget.pulltorefresh.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.hn.travelyunnan.widget.pulltorefresh.BaseListAdapter;
import com.hn.travelyunnan.widget.pulltorefresh.FooterSpanSizeLookup;

public class MyGridLayoutManager extends GridLayoutManager implements ILayoutManager {

    public MyGridLayoutManager(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public int findLastVisiblePosition() {
        // This is an adapter position; RecyclerView returns NO_POSITION (-1) when no item is
        // visible.
        return this.findLastVisibleItemPosition();
    }

    @Override
    public void setUpAdapter(BaseListAdapter adapter) {
        // The span count is read once, at this call, and handed over as a plain int, so set the
        // span count before calling this.
        this.setSpanSizeLookup(
                new FooterSpanSizeLookup(
                        adapter, this.getSpanCount()));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Returns itself, since this object is both the wrapper and the manager to pass to
        // RecyclerView.setLayoutManager.
        return this;
    }

}
