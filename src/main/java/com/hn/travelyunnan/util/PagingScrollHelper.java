package com.hn.travelyunnan.util;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a horizontal RecyclerView move one item width per swipe: a fling goes to the next or the
 * previous item, a slow drag settles on the nearest one.
 */
public class PagingScrollHelper {
    private RecyclerView mRecyclerView;
    private int mItemWidth;
    /** Horizontal scroll offset in px, followed from onScrolled. */
    private int mOffsetX;
    /** Page shown when the current drag began. */
    private int mStartPage;
    /** A drag let go without a fling ends in IDLE straight from DRAGGING. */
    private boolean isDragging;

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Until setItemWidth gives a positive width, flings and drags keep the
                // RecyclerView's default behaviour.
                if (mItemWidth <= 0) return false;
                // Counts from the page where the drag began, so one fling moves exactly one item
                // either way. scrollToPage clamps at both ends.
                scrollToPage(velocityX > 0 ? mStartPage + 1 : mStartPage - 1);
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mItemWidth <= 0) return;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true;
                    // Rounds to the nearest page: offset 250 with width 200 gives page 1.
                    mStartPage = Math.round((float) mOffsetX / mItemWidth);
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isDragging = false;
                } else if (isDragging) {
                    isDragging = false;
                    // A slow drag settles on whichever page is nearest to the current offset.
                    scrollToPage(Math.round((float) mOffsetX / mItemWidth));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mOffsetX += dx;
            }
        });
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    private void scrollToPage(int page) {
        int count = mRecyclerView.getAdapter() == null ? 0 : mRecyclerView.getAdapter().getItemCount();
        // Clamps to [0, count - 1]. With no adapter or no items, count - 1 is -1 and the page
        // becomes 0.
        page = Math.max(0, Math.min(page, count - 1));
        // Scrolls by the gap between the target page's offset and the current one. For example,
        // page 2 at width 300 from offset 450 scrolls 150 px.
        mRecyclerView.smoothScrollBy(page * mItemWidth - mOffsetX, 0);
    }
}
