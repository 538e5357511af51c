/*
 * Shows a paged list of the user's routes, filtered by a state string passed in as an argument,
 * and lets the user tick rows and delete them while in edit mode. initializeData reads the state,
 * shows a loading dialog and requests page 1. The presenter answers through onDataListGetSuccess
 * or onDataListGetFailed, which append rows, size the adapter through setDataCount and close the
 * dialog. onCompiling switches edit mode on or off, and the delete button sends the checked ids to
 * the presenter. onItemDeleteSuccess removes the checked rows, leaves edit mode and calls the
 * completion listener. Holders read their flags from the entities in mDataList, so the editable
 * and checked states survive view recycling.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.entity.UserRouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserRouteListView;
import com.hn.travelyunnan.presenter.UserRouteListPresenter;
import com.hn.travelyunnan.view.activity.CompileRouteActivity;
import com.hn.travelyunnan.view.activity.RouteDetailActivity;
import com.hn.travelyunnan.widget.button.RoundedButton;
import com.hn.travelyunnan.widget.imageview.RoundImageView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserRouteListFragment extends BaseListFragment<UserRouteEty, UserRouteListPresenter> implements IUserRouteListView, IEditableItemListFragment, View.OnClickListener {

    /**
     * Next page to request. It starts at 1, is reset when page 1 is refreshed and goes up by one
     * after each successful load.
     */
    private int pageIndex = 1;
    /**
     * Also decides whether more pages exist: a page with fewer than 10 rows turns load-more off.
     */
    private int pageSize = 10;
    /**
     * Set from the "key" argument in initializeData; the value "editing" changes the row status
     * text and where a row click leads.
     */
    private String route_state;
    private RoundedButton mDeleteBtn;
    private LoadingDialog mLoadingDialog;
    /**
     * Set through setOnCompleteListener; onItemDeleteSuccess calls it directly, so it must be set
     * before a delete can succeed.
     */
    private OnCompletedListener listener;

    /**
     * The value is stored under "key" and read back as route_state in initializeData.
     */
    public static UserRouteListFragment newInstance(String value) {
        UserRouteListFragment fragment = new UserRouteListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setUpContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_collection, container, false);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the holder constructor sets its own RecyclerView layout
        // params.
        return new ViewHolder(getLayoutInflater().inflate(R.layout.list_item_user_route, null));
    }

    @Override
    protected void initializeView(View view) {
        super.initializeView(view);
        mLoadingDialog = new LoadingDialog(getContext());
        mDeleteBtn = view.findViewById(R.id.mRouteListDeleteBtn);
        mDeleteBtn.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Relies on the arguments that newInstance sets; getArguments() returns null for a
        // fragment created without them.
        route_state = getArguments().getString("key");
        // The dialog is closed by whichever data callback arrives.
        mLoadingDialog.show();
        onRefresh(1);
    }

    @Override
    public void onRefresh(int pageNum) {
        // Page 1 means a full reload: old rows and the count are cleared before the request. For
        // any other pageNum the argument is ignored and the stored pageIndex is requested.
        if (pageNum == 1) {
            pageIndex = 1;
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.getRouteList(route_state, pageIndex, pageSize);
    }

    @Override
    protected UserRouteListPresenter initializePresenter() {
        return new UserRouteListPresenter(this);
    }

    @Override
    public void onItemDeleteSuccess() {
        mDeleteBtn.setVisibility(View.GONE);
        // Checked rows are collected first and removed after the loop, because removing from
        // mDataList while iterating it would throw ConcurrentModificationException.
        List<UserRouteEty> list = new ArrayList<>();
        for (UserRouteEty ety : mDataList) {
            ety.setEditable(false);
            if (ety.isChecked()) {
                list.add(ety);
            }
        }
        mDataList.removeAll(list);
        // An empty list still reports a count of 1, so the adapter has a slot for the empty-state
        // row.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        } else {
            setDataCount(mDataList.size());
        }
        mAdapter.notifyDataSetChanged();


        // Turns back on what onCompiling(true) turned off.
        mRecycler.enablePullToRefresh(true);

        mRecycler.enableLoadMore(true);
        listener.onCompleted();
    }

    @Override
    public void onItemDeleteFailed(Error error) {
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataListGetSuccess(ArrayList<RouteEty> list) {
        // Incremented before the rows are appended, so the next load-more asks for the following
        // page; after page 1 loads, pageIndex is 2.
        pageIndex++;
        for (RouteEty ety : list) {
            // Each RouteEty is wrapped so that it carries the editable and checked flags the
            // holders read.
            mDataList.add(new UserRouteEty(ety));
        }
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        } else {
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }
        // A short page is taken as the last page: 7 rows with a pageSize of 10 turns load-more
        // off.
        if (list.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            mRecycler.enableLoadMore(true);
        }
        mAdapter.notifyDataSetChanged();
        // Ends whichever pull-to-refresh or load-more indicator is running.
        mRecycler.onRefreshCompleted();
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void onDataListGetFailed(Error error) {
        // On failure the rows already loaded stay on screen; only an empty list shows the
        // empty-state row.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Click handler for the delete button; it collects the ids of the checked rows.
        List<String> list = new ArrayList<>();
        for (UserRouteEty ety : mDataList) {
            if (ety.isChecked())
                list.add(ety.getData().getId());
        }
        // List.toString gives "[a, b]"; cutting off the brackets and removing the spaces leaves
        // "a,b". With nothing checked, an empty string is sent.
        String ids = list.toString().substring(1, list.toString().length() - 1).replace(" ", "");
        mPresenter.deleteItem(ids);
    }

    @Override
    public void onCompiling(boolean isCompiling) {
        // Edit mode marks every row editable, which shows its checkbox and compile button, and
        // locks refresh and paging.
        if (isCompiling) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setEditable(true);
            }
            mAdapter.notifyDataSetChanged();
            mRecycler.enablePullToRefresh(false);
            mRecycler.enableLoadMore(false);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setEditable(false);
            }
            mAdapter.notifyDataSetChanged();
            mRecycler.enablePullToRefresh(true);
            mRecycler.enableLoadMore(true);
        }
    }

    @Override
    public void setOnCompleteListener(OnCompletedListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    /**
     * Binds one UserRouteEty. It keeps the item and route from the last bind so that its listeners
     * act on that row.
     */
    private class ViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        TextView mTitleTv, mDescTv, mCommentTv, mLikeTv, mSupportTv, mCompileBtn;
        CheckBox mDeleteCb;
        RoundImageView mCoverIv;
        RouteEty data;
        UserRouteEty item;

        public ViewHolder(View view) {
            super(view);
            // The XML layout params are lost by inflating without a parent, so the row is set to
            // full width and wrap-content height here.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mTitleTv = view.findViewById(R.id.mItemTitleTv);
            mDescTv = view.findViewById(R.id.mItemRouteDescTv);
            mCommentTv = view.findViewById(R.id.mItemCommentCountTv);
            mLikeTv = view.findViewById(R.id.mItemLikeCountTv);
            mSupportTv = view.findViewById(R.id.mItemSupportCountTv);
            mCoverIv = view.findViewById(R.id.mItemRoutePictureIv);
            mDeleteCb = view.findViewById(R.id.mItemDeleteCb);
            // Attached once here, so the listener also fires when onBindViewHolder calls
            // setChecked.
            mDeleteCb.setOnCheckedChangeListener(this);
            mCompileBtn = view.findViewById(R.id.mItemCompileBtn);
            mCompileBtn.setOnClickListener(this);

            // A click anywhere on the row goes to the same onClick as the compile button.
            view.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Must be assigned before setChecked below, because the checkbox listener writes to
            // item.
            item = mDataList.get(position);

            // Editable rows show the checkbox and compile button; other rows hide them.
            if (mDataList.get(position).isEditable()) {
                mDeleteCb.setVisibility(View.VISIBLE);
                mCompileBtn.setVisibility(View.VISIBLE);
            } else {
                mDeleteCb.setVisibility(View.GONE);
                mCompileBtn.setVisibility(View.GONE);
            }

            // Checked state comes from the entity because holders are reused. The checkbox
            // listener is already attached at this point, so this also writes the value back to
            // the same item, which is kept before this.
            if (mDataList.get(position).isChecked()) {
                mDeleteCb.setChecked(true);
            } else {
                mDeleteCb.setChecked(false);
            }

            // Kept in a field so that onClick and toCompileActivity open the route that was last
            // bound.
            data = mDataList.get(position).getData();

            mTitleTv.setText(data.getTitle());
            mDescTv.setText(data.getDescribe());

            // A recycled holder may carry the yellow text and hidden like count of an unpublished
            // route, so the published branch restores them.
            if (route_state.equals("editing")) {
                mCommentTv.setText("正在编辑...");
                mCommentTv.setTextColor(0xFFFFCC00);
                mLikeTv.setVisibility(View.GONE);
            } else {
                // A published route shows its comment and like counts. An unpublished one shows a
                // status text in 0xFFFFCC00 and hides the like count.
                if (data.isIs_publish()) {
                    mCommentTv.setTextColor(mSupportTv.getTextColors());
                    mLikeTv.setVisibility(View.VISIBLE);
                    mCommentTv.setText("评论" + data.getComment_count());
                    mLikeTv.setText("点赞" + data.getFavour_count());
                } else {
                    mCommentTv.setText("正在审核...");
                    mCommentTv.setTextColor(0xFFFFCC00);
                    mLikeTv.setVisibility(View.GONE);
                }
            }
            // Glide is tied to the fragment's lifecycle; the placeholder shows until the cover
            // loads.
            Glide.with(UserRouteListFragment.this)
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                    .load(data.getCover())
                    .into(mCoverIv);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The bound item is kept, since getAdapterPosition() can be NO_POSITION, -1, while a
            // layout update is pending.
            item.setChecked(isChecked);
        }

        @Override
        public void onClick(View view) {
            // The compile button always opens the editor. A row click opens the editor only for
            // the "editing" state and otherwise opens the detail screen.
            if (view.getId() == R.id.mItemCompileBtn) {
                toCompileActivity();
            } else {
                if (route_state.equals("editing")) {
                    toCompileActivity();
                } else {
                    Intent intent = new Intent(getContext(), RouteDetailActivity.class);
                    intent.putExtra("id", data.getId());
                    startActivity(intent);
                }
            }
        }

        /**
         * Passes the bound route's id under "id".
         */
        void toCompileActivity() {
            Intent intent = new Intent(getContext(), CompileRouteActivity.class);
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }
}
