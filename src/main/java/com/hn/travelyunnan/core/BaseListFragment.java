/*
 * Base for fragments that show a list in a pull-to-refresh recycler. onCreateView inflates a
 * shared layout. initializeView then builds the adapter and wires it into the recycler, together
 * with a layout manager, a divider decoration and the fragment itself as refresh listener.
 * Subclasses supply item view holders through getViewHolder, and can override view types, layout
 * manager, decoration and load-more. ListAdapter forwards every decision back to the fragment and
 * takes its item count from dataCount, which subclasses set. EmptyViewHolder shows an empty,
 * no-network or load-error state, the last two with a retry button.
 */
package com.hn.travelyunnan.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.widget.pulltorefresh.BaseListAdapter;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.DividerItemDecoration;
import com.hn.travelyunnan.widget.pulltorefresh.PullToRefreshRecycler;
import com.hn.travelyunnan.widget.pulltorefresh.layoutmanager.ILayoutManager;
import com.hn.travelyunnan.widget.pulltorefresh.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;

/**
 * T is the element type of mDataList; P is the presenter type handed up to BaseFragment.
 */
public abstract class BaseListFragment<T, P extends BasePresenter> extends BaseFragment<P> implements PullToRefreshRecycler.OnRecyclerRefreshListener {
    /**
     * Holds loaded items for subclasses; the adapter never reads this list, so its size alone does
     * not decide how many rows are shown.
     */
    protected ArrayList<T> mDataList = new ArrayList<>();
    protected PullToRefreshRecycler mRecycler;
    protected BaseListAdapter mAdapter;

    /**
     * Codes accepted by EmptyViewHolder.onError; any other value leaves the error view unchanged.
     */
    protected static final int ERROR_CODE_NOT_CONNECT_NETWORK = -1;
    protected static final int ERROR_CODE_WRONG = -2;
    protected static final int ERROR_CODE_DATA_EMPTY = 0;
    /**
     * Count reported by ListAdapter. It starts at 0 and changes only through setDataCount, so
     * after loading 20 items a subclass must call setDataCount(20) (for example with
     * mDataList.size()) or the adapter keeps reporting the old count.
     */
    private int dataCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation goes through setUpContentView so subclasses can swap the layout; any
        // replacement must still contain a view with id mPullRecycler, which setUpRecycler looks
        // up.
        return setUpContentView(inflater, container);
    }

    protected View setUpContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    protected void initializeView(View contentView) {
        // Order matters: setUpRecycler passes mAdapter to setAdapter, so the adapter has to exist
        // first or the recycler would receive null.
        setUpAdapter();
        setUpRecycler(contentView);
    }

    protected void setUpAdapter() {
        mAdapter = new ListAdapter();
    }

    protected void setUpRecycler(View container) {
        // findViewById returns null when the layout lacks this id, and the next line would then
        // throw NullPointerException.
        mRecycler = container.findViewById(R.id.mPullRecycler);
        mRecycler.setLayoutManager(getLayoutManager());
        mRecycler.addItemDecoration(getItemDecoration());
        mRecycler.setAdapter(mAdapter);
        // Registers this fragment for refresh events; EmptyViewHolder's retry button calls
        // setRefreshing on this same recycler.
        mRecycler.setOnRefreshListener(this);
        mRecycler.enableLoadMore(enableLoadMore());
    }

    /**
     * Override to return a different ILayoutManager.
     */
    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(getContext());
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), R.drawable.list_divider);
    }

    /**
     * Load-more stays off unless a subclass returns true here; it is read once, during
     * setUpRecycler.
     */
    protected boolean enableLoadMore() {
        return false;
    }

    protected BaseViewHolder getEmptyViewHolder(ViewGroup parent) {

        // attachToRoot is false because RecyclerView attaches item views to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_error, parent, false);

        return new EmptyViewHolder(itemView);
    }

    /**
     * Builds the holder for a data row; viewType is the value getItemType returned for that row's
     * position.
     */
    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * By default every data row has view type 0; override together with getViewHolder to mix row
     * layouts.
     */
    protected int getItemType(int position) {
        return 0;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * Declared non-static so it can call the fragment's overridable factory methods and read
     * dataCount; it keeps no state of its own.
     */
    public class ListAdapter extends BaseListAdapter {

        @Override
        protected BaseViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
            return getEmptyViewHolder(parent);
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(parent, viewType);
        }

        @Override
        protected int getDataCount() {

            // Reads the fragment's dataCount field, not the size of mDataList.
            return dataCount;
        }

        @Override
        protected int getDataViewType(int position) {
            return getItemType(position);
        }
    }

    public class EmptyViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView mErrorIv;
        TextView mHintTV;
        Button mRefreshBtn;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mErrorIv = itemView.findViewById(R.id.mErrorIv);
            mHintTV = itemView.findViewById(R.id.mErrorHintTv);
            mRefreshBtn = itemView.findViewById(R.id.mErrorRefreshBtn);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Binding always shows the empty-data state; the no-network and error states appear
            // only when onError is called directly with their codes.
            onError(ERROR_CODE_DATA_EMPTY);
        }

        public void onError(int errorCode) {
            switch (errorCode) {
                case ERROR_CODE_DATA_EMPTY:
                    mErrorIv.setImageResource(R.mipmap.pic_empty);
                    mHintTV.setText("哎呀，暂无内容");
                    // An empty result offers no retry button.
                    mRefreshBtn.setVisibility(View.GONE);
                    break;
                case ERROR_CODE_NOT_CONNECT_NETWORK:
                    mErrorIv.setImageResource(R.mipmap.pic_network_error);
                    mHintTV.setText("无网络连接");
                    mRefreshBtn.setVisibility(View.VISIBLE);
                    // The listener is set again on every call, but each call simply replaces the
                    // previous one, so repeated calls are harmless.
                    mRefreshBtn.setOnClickListener(this);
                    break;
                case ERROR_CODE_WRONG:
                    mErrorIv.setImageResource(R.mipmap.pic_error);
                    mHintTV.setText("内容加载错误");
                    mRefreshBtn.setVisibility(View.VISIBLE);
                    mRefreshBtn.setOnClickListener(this);
                    break;

                // Unknown codes keep whatever image, text and button state was shown before.
                default:
                    break;
            }


        }

        @Override
        public void onClick(View v) {
            // Retry puts the fragment's recycler into its refreshing state. mRecycler is always
            // set here, because setUpRecycler assigns it before attaching the adapter that creates
            // this holder.
            mRecycler.setRefreshing();

        }
    }
}
