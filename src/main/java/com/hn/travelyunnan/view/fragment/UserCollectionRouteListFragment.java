/*
 * Lists the user's collected routes page by page and lets them be selected and deleted in an edit
 * mode. Each RouteEty from the presenter is wrapped in a CollectionEty that carries editable and
 * checked flags; the row holder reads these when binding and writes the checked flag when its
 * checkbox changes. onCompiling turns edit mode on or off for every loaded row and locks
 * pull-to-refresh and load-more while it is on. The delete button sends the checked ids to the
 * presenter, and onItemDeleteSuccess removes those rows, leaves edit mode and notifies the
 * listener. A loading dialog covers the first load, and either data callback dismisses it.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Intent;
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
import com.hn.travelyunnan.entity.CollectionEty;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserCollectionView;
import com.hn.travelyunnan.presenter.UserCollectionPresenter;
import com.hn.travelyunnan.view.activity.RouteDetailActivity;
import com.hn.travelyunnan.widget.button.RoundedButton;
import com.hn.travelyunnan.widget.imageview.RoundImageView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserCollectionRouteListFragment extends BaseListFragment<CollectionEty<RouteEty>, UserCollectionPresenter> implements IUserCollectionView, IEditableItemListFragment, View.OnClickListener {
    
    /**
     * initializeData shows it, and whichever data callback runs first dismisses it; the isShowing
     * checks keep later loads from touching it.
     */
    private LoadingDialog mLoadingDialog;
    
    private RoundedButton mDeleteBtn;
    
    /**
     * Set by setOnCompleteListener. onItemDeleteSuccess calls it without a null check, so it must
     * be set before any delete can complete.
     */
    private OnCompletedListener listener;
    
    private int pageIndex = 1;
    
    private int pageSize = 10;
    
    @Override
    protected View setUpContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_collection, container, false);
    }
    
    @Override
    protected void initializeView(View root) {
        super.initializeView(root);
        mLoadingDialog = new LoadingDialog(getContext());
        // The delete button belongs to the fragment layout, not to the rows. onCompiling(true)
        // shows it, and leaving edit mode or a successful delete hides it again.
        mDeleteBtn = root.findViewById(R.id.mRouteListDeleteBtn);
        mDeleteBtn.setOnClickListener(this);
    }
    
    @Override
    protected void initializeData() {
        mLoadingDialog.show();
        // Calls onRefresh directly as a full refresh, so the dialog shown just before covers the
        // first page load.
        onRefresh(1);
    }
    
    @Override
    protected UserCollectionPresenter initializePresenter() {
        return new UserCollectionPresenter(this);
    }
    
    @Override
    public void onRefresh(int type) {
        // Type 1 restarts paging from page 1 with an empty list; any other type appends the page
        // at pageIndex.
        if (type == 1) {
            this.pageIndex = 1;
            this.mDataList.clear();
            this.setDataCount(0);
            this.mAdapter.notifyDataSetChanged();
        }
        mPresenter.getCollectionRouteList(pageIndex, pageSize);
    }
    
    @Override
    public void onItemDeleteSuccess() {
        mDeleteBtn.setVisibility(View.GONE);
        // Checked rows are gathered first and removed afterwards, because removing from mDataList
        // while the for-each loop walks it would throw ConcurrentModificationException.
        ArrayList<CollectionEty<RouteEty>> toDelete = new ArrayList<>();
        for (CollectionEty<RouteEty> data : mDataList) {
            // Every row leaves edit mode, including the rows that stay.
            data.setEditable(false);
            if (data.isChecked()) {
                toDelete.add(data);
            }
        }
        this.mDataList.removeAll(toDelete);
        // A list emptied by the delete gets a count of 1 and the empty view.
        if (this.mDataList.size() == 0) {
            this.setDataCount(1);
            this.mAdapter.setEmptyViewHolderShown(true);
        } else {
            this.setDataCount(this.mDataList.size());
        }
        mAdapter.notifyDataSetChanged();
        // Turns back on the gestures that onCompiling(true) turned off.
        mRecycler.enablePullToRefresh(true);
        mRecycler.enableLoadMore(true);
        listener.onCompleted();
    }
    
    @Override
    public void onItemDeleteFailed(Error error) {
        // A failed delete leaves edit mode, the checked rows and the delete button as they were.
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onDataListGetSuccess(ArrayList data) {
        this.pageIndex++;
        // The raw list is cast element by element, so the presenter must deliver RouteEty items;
        // each one is wrapped in a new CollectionEty and appended.
        for (RouteEty entity : (ArrayList<RouteEty>) data) {
            this.mDataList.add(new CollectionEty<RouteEty>(entity));
        }
        if (this.mDataList.size() == 0) {
            this.setDataCount(1);
            this.mAdapter.setEmptyViewHolderShown(true);
        } else {
            this.setDataCount(this.mDataList.size());
            this.mAdapter.setEmptyViewHolderShown(false);
        }
        // Fewer rows than pageSize, for example 4 of 10, marks the last page and disables
        // load-more.
        if (data.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            this.mRecycler.enableLoadMore(true);
        }
        this.mAdapter.notifyDataSetChanged();
        this.mRecycler.onRefreshCompleted();
        // Only the first load shows the dialog, so later pages find it already dismissed.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    
    @Override
    public void onDataListGetFailed(Error error) {
        // Rows already loaded stay on screen; only an empty list shows the empty view.
        if (this.mDataList.size() == 0) {
            this.setDataCount(1);
            this.mAdapter.setEmptyViewHolderShown(true);
        }
        this.mAdapter.notifyDataSetChanged();
        this.mRecycler.onRefreshCompleted();
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    
    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new RouteItemHolder(getLayoutInflater().inflate(R.layout.list_item_collection_route, null));
    }
    
    private class RouteItemHolder extends BaseViewHolder implements CheckBox.OnCheckedChangeListener, View.OnClickListener {
        
        /**
         * 显示攻略项目的控件
         */
        TextView   mTitleTv, mDescTv, mCommentCountTv, mLikeCountTv, mSupportCountTV;
        
        RoundImageView mCoverIv;
        
        CheckBox   mDeleteCb;
        
        /**
         * Route of the row bound last; onClick sends its id to the detail screen.
         */
        private RouteEty data;
        
        /**
         * Wrapper whose checked flag onCheckedChanged writes.
         */
        private CollectionEty<RouteEty> item;
        
        RouteItemHolder(View view) {
            super(view);
            // The row was inflated without a parent, so it has no RecyclerView layout params; here
            // it is set to fill the width and wrap its content.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            this.mTitleTv = view.findViewById(R.id.mItemTitleTv);
            this.mDescTv = view.findViewById(R.id.mItemRouteDescTv);
            this.mCommentCountTv = view.findViewById(R.id.mItemCommentCountTv);
            this.mLikeCountTv = view.findViewById(R.id.mItemLikeCountTv);
            this.mSupportCountTV = view.findViewById(R.id.mItemSupportCountTv);
            this.mCoverIv = view.findViewById(R.id.mItemRoutePictureIv);
            this.mDeleteCb = view.findViewById(R.id.mItemDeleteCb);
            mDeleteCb.setOnCheckedChangeListener(this);
            view.setOnClickListener(this);
        }
        
        @Override
        public void onBindViewHolder(int position) {
            // This must be assigned before setChecked below. setChecked fires onCheckedChanged,
            // which writes into item, so an older item would otherwise receive this row's state.
            this.item = mDataList.get(position);
            if (mDataList.get(position).isEditable()) {
                mDeleteCb.setVisibility(View.VISIBLE);
            } else {
                mDeleteCb.setVisibility(View.GONE);
            }
            if (mDataList.get(position).isChecked()) {
                mDeleteCb.setChecked(true);
            } else {
                mDeleteCb.setChecked(false);
            }
            this.data = mDataList.get(position).getData();
            this.mTitleTv.setText(data.getTitle());
            this.mDescTv.setText(data.getDescribe());
            // Each count is shown after a fixed text label.
            this.mCommentCountTv.setText("评论" + data.getComment_count());
            this.mLikeCountTv.setText("点赞" + data.getFavour_count());
            this.mSupportCountTV.setText("打赏" + data.getReward());
            // getFragment() ties the Glide request to this fragment's lifecycle.
            Glide.with(getFragment()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder)).load(data.getCover()).into(this.mCoverIv);
        }
        
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The toggle is stored on the bound entity, so the selection survives scrolling; the
            // adapter position can be -1 while a layout update is pending.
            this.item.setChecked(isChecked);
        }
    
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(UserCollectionRouteListFragment.this.getContext(), RouteDetailActivity.class);
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }
    
    /**
     * Sets the editable flag on every loaded row and redraws. Pull-to-refresh and load-more stay
     * off while editing, so the list cannot be reloaded or extended while rows are being checked.
     */
    @Override
    public void onCompiling(boolean isCompiling) {
        if (isCompiling) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.mDataList.size(); i++) {
                mDataList.get(i).setEditable(true);
            }
            mAdapter.notifyDataSetChanged();
            this.mRecycler.enablePullToRefresh(false);
            this.mRecycler.enableLoadMore(false);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
            for (int i = 0; i < this.mDataList.size(); i++) {
                mDataList.get(i).setEditable(false);
            }
            mAdapter.notifyDataSetChanged();
            this.mRecycler.enablePullToRefresh(true);
            this.mRecycler.enableLoadMore(true);
        }
    }
    
    @Override
    public void setOnCompleteListener(OnCompletedListener listener) {
        this.listener = listener;
    }
    
    /**
     * Handles the delete button by collecting the ids of the checked rows in list order.
     */
    @Override
    public void onClick(View view) {
        List<String> ids = new ArrayList<>();
        for (CollectionEty<RouteEty> data : this.mDataList) {
            if (data.isChecked()) {
                ids.add(data.getData().getId());
            }
        }
        // comma-separated ids without brackets or spaces
        String idLines = ids.toString().substring(1, ids.toString().length() - 1).replace(" ", "");
        // For example, ids 3 and 7 give "[3, 7]", which is trimmed to "3, 7" and then becomes
        // "3,7".
        mPresenter.deleteRouteItem(idLines);
    }
    
    /**
     * The row holders pass this fragment to Glide.
     */
    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
