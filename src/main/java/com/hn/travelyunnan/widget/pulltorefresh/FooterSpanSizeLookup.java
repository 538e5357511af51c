package com.hn.travelyunnan.widget.pulltorefresh;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives the load-more footer the whole row of a grid; every other row takes one span.
 */
public class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private BaseListAdapter adapter;
    private int spanCount;

    public FooterSpanSizeLookup(BaseListAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // With spanCount 3 the footer takes all 3 spans and so a row of its own, while every item
        // takes one column.
        return adapter.isLoadMoreFooter(position) ? spanCount : 1;
    }
}
