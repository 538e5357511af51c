package com.hn.travelyunnan.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.hn.travelyunnan.widget.pulltorefresh.layoutmanager.ILayoutManager;

/**
 * RecyclerView with pull-to-refresh and load-more. Both end in OnRecyclerRefreshListener.onRefresh:
 * ACTION_PULL_TO_REFRESH (1) for a pull or setRefreshing(), ACTION_LOAD_MORE (2) when a scroll
 * down shows the last row while load-more is enabled. The caller ends either with
 * onRefreshCompleted.
 */
public class PullToRefreshRecycler extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    public static final int ACTION_IDLE = 0;
    public static final int ACTION_PULL_TO_REFRESH = 1;
    public static final int ACTION_LOAD_MORE = 2;

    private RecyclerView mRecyclerView;
    private ILayoutManager mLayoutManager;
    private BaseListAdapter mAdapter;
    private OnRecyclerRefreshListener listener;
    private boolean isLoadMoreEnabled;
    private int mCurrentState = ACTION_IDLE;

    public PullToRefreshRecycler(Context context) {
        super(context);
        initializeView(context);
    }

    public PullToRefreshRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    private void initializeView(Context context) {
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Calls super because this class's own setOnRefreshListener stores the
        // OnRecyclerRefreshListener instead; without this line a pull would never reach
        // onRefresh().
        super.setOnRefreshListener(this);
        // The listener reads mLayoutManager and mAdapter, so setLayoutManager and setAdapter must
        // run before the list can scroll.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll from the idle state starts loading more, once per page.
                if (isLoadMoreEnabled && mCurrentState == ACTION_IDLE && dy > 0
                        && mLayoutManager.findLastVisiblePosition() >= mAdapter.getItemCount() - 1) {
                    // The state leaves idle before the callback, so further scroll events start no
                    // second load until onRefreshCompleted sets it back.
                    mCurrentState = ACTION_LOAD_MORE;
                    // The footer row is shown before the listener starts loading the next page.
                    mAdapter.onLoadMoreStateChanged(true);
                    if (listener != null) listener.onRefresh(ACTION_LOAD_MORE);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(ILayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager.getLayoutManager());
    }

    /**
     * null, which lists without dividers return from getItemDecoration, adds nothing.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (decoration != null) mRecyclerView.addItemDecoration(decoration);
    }

    /**
     * Call after setLayoutManager, which gets the adapter for its span lookup.
     */
    public void setAdapter(BaseListAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        mLayoutManager.setUpAdapter(adapter);
    }

    public void setOnRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    public void enableLoadMore(boolean enable) {
        isLoadMoreEnabled = enable;
    }

    public void enablePullToRefresh(boolean enable) {
        // Only the pull gesture is turned off; setRefreshing() still starts a refresh, and
        // load-more depends on enableLoadMore alone.
        setEnabled(enable);
    }

    /**
     * Shows the refresh indicator and asks the listener for the first page, as a pull does.
     */
    public void setRefreshing() {
        // Setting the indicator by code does not call the OnRefreshListener, so onRefresh() is
        // called directly.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // While the state is not idle, the scroll listener starts no load-more.
        mCurrentState = ACTION_PULL_TO_REFRESH;
        if (listener != null) listener.onRefresh(ACTION_PULL_TO_REFRESH);
    }

    /**
     * Ends a refresh or a load-more: hides the indicator and the footer row.
     */
    public void onRefreshCompleted() {
        setRefreshing(false);
        // Only a load-more showed the footer, so only then is it hidden.
        if (mCurrentState == ACTION_LOAD_MORE) {
            mAdapter.onLoadMoreStateChanged(false);
        }
        mCurrentState = ACTION_IDLE;
    }

    public interface OnRecyclerRefreshListener {
        /**
         * @param action ACTION_PULL_TO_REFRESH (1) or ACTION_LOAD_MORE (2)
         */
        void onRefresh(int action);
    }
}
