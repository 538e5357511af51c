/*
 * Screen showing a single pull-to-refresh list. During BaseActivity's view step it builds a
 * ListAdapter and gives it to the PullToRefreshRecycler, together with a layout manager, a divider
 * and the activity itself as refresh listener. The adapter gets everything from the activity: rows
 * from getViewHolder, view types from getItemType, the count from dataCount, and the empty row
 * from getEmptyViewHolder.
 */
package com.hn.travelyunnan.core;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Activity twin of BaseListFragment: a pull-to-refresh list whose rows come from getViewHolder,
 * counted by setDataCount.
 */
public abstract class BaseListActivity<T, P extends BasePresenter> extends BaseActivity<P> implements PullToRefreshRecycler.OnRecyclerRefreshListener {
    /**
     * Subclasses fill this list. The adapter's count does not follow its size, so setDataCount
     * must be kept in step with it.
     */
    protected ArrayList<T> mDataList = new ArrayList<>();
    protected PullToRefreshRecycler mRecycler;
    protected BaseListAdapter mAdapter;

    /**
     * Item count handed to the adapter, kept apart from mDataList.size().
     */
    private int dataCount = 0;

    /**
     * Subclasses may use their own layout; it must hold a view with id mPullRecycler. The title
     * comes from setUpTitle, which subclasses override.
     */
    @Override
    protected void setUpContentView() {
        // -1 leaves the toolbar title empty, and MODE_BACK puts the list under the back toolbar.
        setContentView(R.layout.fragment_base_list, -1, Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {
        // The adapter must exist before setUpRecycler runs, because that method passes mAdapter to
        // the recycler; in the reverse order it would pass null.
        setUpAdapter();
        setUpRecycler();
    }

    protected void setUpAdapter() {
        mAdapter = new ListAdapter();
    }

    protected void setUpRecycler() {
        mRecycler = findViewById(R.id.mPullRecycler);
        mRecycler.setLayoutManager(getLayoutManager());
        mRecycler.addItemDecoration(getItemDecoration());
        mRecycler.setAdapter(mAdapter);
        // The activity implements OnRecyclerRefreshListener, so subclasses receive the refresh
        // callbacks.
        mRecycler.setOnRefreshListener(this);
        // Load-more stays off unless a subclass overrides enableLoadMore.
        mRecycler.enableLoadMore(enableLoadMore());
    }

    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(getApplicationContext());
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
    }

    protected boolean enableLoadMore() {
        return false;
    }

    protected BaseViewHolder getEmptyViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_error, parent, false);
        return new EmptyViewHolder(itemView);
    }

    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * Every row gets view type 0 by default, so getViewHolder sees only one viewType unless this
     * method is overridden.
     */
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * This value alone reaches the adapter, through ListAdapter.getDataCount. For example, after
     * loading 10 items into mDataList a subclass calls setDataCount(10).
     */
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * As an inner class, each method forwards to the enclosing activity's overridable hooks and
     * reads its current dataCount.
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
            return dataCount;
        }

        @Override
        protected int getDataViewType(int position) {
            return getItemType(position);
        }
    }

    /**
     * Row shown when there is no data: the empty-content picture and hint, without the refresh
     * button.
     */
    public class EmptyViewHolder extends BaseViewHolder {

        ImageView mErrorIv;
        TextView mHintTV;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mErrorIv = itemView.findViewById(R.id.mErrorIv);
            mHintTV = itemView.findViewById(R.id.mErrorHintTv);
            itemView.findViewById(R.id.mErrorRefreshBtn).setVisibility(View.GONE);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The picture and text are set on each bind, the same for every position.
            mErrorIv.setImageResource(R.mipmap.pic_empty);
            mHintTV.setText("哎呀，暂无内容");
        }
    }
}
