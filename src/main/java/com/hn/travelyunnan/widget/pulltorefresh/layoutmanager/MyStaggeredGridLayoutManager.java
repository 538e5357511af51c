/*
 * A staggered grid layout manager that acts as its own ILayoutManager. It installs nothing for the
 * adapter. It reports the list's last visible position by taking the largest of the per-span last
 * positions.
 */
package com.hn.travelyunnan.widget.pulltorefresh.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.hn.travelyunnan.widget.pulltorefresh.BaseListAdapter;

public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements ILayoutManager {


    public MyStaggeredGridLayoutManager(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }

    /**
     * A staggered grid has no SpanSizeLookup to install, so the adapter is not used here.
     */
    @Override
    public void setUpAdapter(BaseListAdapter adapter) {
        //doNothing
    }

    @Override
    public int findLastVisiblePosition() {
        // Passing null lets the manager allocate a new array with one entry per span. An entry is
        // -1 for a span with no visible item, so the max below only returns -1 when every span is
        // empty.
        int[] positions = this.findLastVisibleItemPositions(null);
        // The furthest of the spans' last visible positions is the list's last visible one.
        int last = positions[0];
        for (int position : positions)
            last = Math.max(last, position);
        return last;
    }
}
