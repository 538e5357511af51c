/*
 * Lists the user's collected stores page by page, with the same edit-and-delete flow as the route
 * list. Each StoreEty is wrapped in a CollectionEty whose editable and checked flags drive the row
 * checkbox. onRefresh requests a page, and onDataListGetSuccess appends it and sets the count and
 * load-more. onCompiling enters or leaves edit mode, and the delete button sends the checked ids
 * to deleteStoreItem. Unlike the route list there is no loading dialog, and initializeData only
 * puts the list into its refreshing state.
 */
package com.hn.travelyunnan.view.fragment;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.CollectionEty;
import com.hn.travelyunnan.entity.StoreEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserCollectionView;
import com.hn.travelyunnan.presenter.UserCollectionPresenter;
import com.hn.travelyunnan.widget.button.RoundedButton;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserCollectionStoreListFragment extends BaseListFragment<CollectionEty<StoreEty>, UserCollectionPresenter> implements IUserCollectionView, IEditableItemListFragment, View.OnClickListener {
    
    private RoundedButton mDeleteBtn;
    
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
        // Both fragments inflate fragment_user_collection, so the store list finds its delete
        // button under the same mRouteListDeleteBtn id.
        mDeleteBtn = root.findViewById(R.id.mRouteListDeleteBtn);
        mDeleteBtn.setOnClickListener(this);
    }
    
    @Override
    protected void initializeData() {
        // No request is sent from here directly; paging starts from the list's refreshing state.
        mRecycler.setRefreshing();
    }
    
    @Override
    protected UserCollectionPresenter initializePresenter() {
        return new UserCollectionPresenter(this);
    }
    
    @Override
    public void onRefresh(int type) {
        // Type 1 clears the rows and restarts at page 1; any other type appends the page at
        // pageIndex.
        if (type == 1) {
            this.pageIndex = 1;
            this.mDataList.clear();
            this.setDataCount(0);
            this.mAdapter.notifyDataSetChanged();
        }
        mPresenter.getCollectionStoreList(pageIndex, pageSize);
    }
    
    @Override
    public void onItemDeleteSuccess() {
        mDeleteBtn.setVisibility(View.GONE);
        // Collecting first and then calling removeAll avoids changing mDataList while the for-each
        // loop walks it.
        ArrayList<CollectionEty<StoreEty>> toDelete = new ArrayList<>();
        for (CollectionEty<StoreEty> data : mDataList) {
            data.setEditable(false);
            if (data.isChecked()) {
                toDelete.add(data);
            }
        }
        this.mDataList.removeAll(toDelete);
        // A list emptied by the delete keeps a count of 1 for the empty view.
        if (this.mDataList.size() == 0) {
            this.setDataCount(1);
            this.mAdapter.setEmptyViewHolderShown(true);
        } else {
            this.setDataCount(this.mDataList.size());
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.enablePullToRefresh(true);
        mRecycler.enableLoadMore(true);
        // Tells the host that editing has finished, as the route list does.
        listener.onCompleted();
    }
    
    @Override
    public void onItemDeleteFailed(Error error) {
        // A failed delete leaves the selection and edit mode untouched.
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onDataListGetSuccess(ArrayList data) {
        this.pageIndex++;
        // The cast assumes the presenter delivers StoreEty items; each one is wrapped in a new
        // CollectionEty before being appended.
        for (StoreEty entity : (ArrayList<StoreEty>) data) {
            this.mDataList.add(new CollectionEty<StoreEty>(entity));
        }
        if (this.mDataList.size() == 0) {
            this.setDataCount(1);
            this.mAdapter.setEmptyViewHolderShown(true);
        } else {
            this.setDataCount(this.mDataList.size());
            this.mAdapter.setEmptyViewHolderShown(false);
        }
        // A page of 10 keeps load-more on, while a page of 4 marks the end of the list.
        if (data.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            this.mRecycler.enableLoadMore(true);
        }
        this.mAdapter.notifyDataSetChanged();
        this.mRecycler.onRefreshCompleted();
    }
    
    @Override
    public void onDataListGetFailed(Error error) {
        // The empty view is shown only when no rows are held; a failed load-more keeps the loaded
        // rows and their count.
        if (this.mDataList.size() == 0) {
            this.setDataCount(1);
            this.mAdapter.setEmptyViewHolderShown(true);
        }
        this.mAdapter.notifyDataSetChanged();
        this.mRecycler.onRefreshCompleted();
    }
    
    @Override
    public void onCompiling(boolean isCompiling) {
        // Leaving edit mode hides the delete button and the checkboxes and unlocks refresh and
        // load-more; entering it does the reverse, so the list stays fixed while rows are checked.
        if (!isCompiling) {
            this.mDeleteBtn.setVisibility(View.GONE);
            for (int i = 0; i < mDataList.size(); i++) {
                this.mDataList.get(i).setEditable(false);
            }
            this.mAdapter.notifyDataSetChanged();
            this.mRecycler.enablePullToRefresh(true);
            this.mRecycler.enableLoadMore(true);
        } else {
            this.mDeleteBtn.setVisibility(View.VISIBLE);
            for (int i = 0; i < mDataList.size(); i++) {
                this.mDataList.get(i).setEditable(true);
            }
            this.mAdapter.notifyDataSetChanged();
            this.mRecycler.enablePullToRefresh(false);
            this.mRecycler.enableLoadMore(false);
        }
    }
    
    @Override
    public void setOnCompleteListener(OnCompletedListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View view) {
        // Collects the ids of the checked stores in list order for the delete request.
        List<String> ids = new ArrayList<>();
        for (CollectionEty<StoreEty> data : this.mDataList) {
            if (data.isChecked()) {
                ids.add(data.getData().getId());
            }
        }
        // comma-separated ids without brackets or spaces
        String idLines = ids.toString().substring(1, ids.toString().length() - 1).replace(" ", "");
        // For example, ids 5 and 12 give "[5, 12]", which is trimmed to "5,12".
        mPresenter.deleteStoreItem(idLines);
    }
    
    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, which is why StoreItemHolder sets its own layout
        // params.
        return new StoreItemHolder(getLayoutInflater().inflate(R.layout.list_item_collection_store, null));
    }
    
    private class StoreItemHolder extends BaseViewHolder implements CheckBox.OnCheckedChangeListener {
        
        TextView   mNameTv, mAddressTv;
        
        ImageView  mCoverIv;
        
        CheckBox   mDeleteCb;
        
        public StoreItemHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mNameTv = itemView.findViewById(R.id.mItemStoreNameTv);
            mAddressTv = itemView.findViewById(R.id.mItemStoreLocationTv);
            mCoverIv = itemView.findViewById(R.id.mItemStoreCoverIv);
            mDeleteCb = itemView.findViewById(R.id.mItemDeleteCb);
            mDeleteCb.setOnCheckedChangeListener(this);
        }
    
        @Override
        public void onBindViewHolder(int position) {
            // Checkbox visibility follows the row's editable flag, and its checked state follows
            // the stored flag, so recycled holders show each row's own state.
            if (mDataList.get(position).isEditable()) {
                this.mDeleteCb.setVisibility(View.VISIBLE);
            } else {
                this.mDeleteCb.setVisibility(View.GONE);
            }
            if (mDataList.get(position).isChecked()) {
                this.mDeleteCb.setChecked(true);
            } else {
                this.mDeleteCb.setChecked(false);
            }
            StoreEty data = mDataList.get(position).getData();
            this.mNameTv.setText(data.getName());
            this.mAddressTv.setText(data.getAddress());
            Glide.with(getFragment()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder)).load(data.getCover()).into(this.mCoverIv);
        }
        
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The toggle is stored on the entity at this holder's adapter position, so the delete
            // click can read it. The setChecked call during binding also runs this method.
            mDataList.get(getAdapterPosition()).setChecked(isChecked);
        }
    }
    
    /**
     * StoreItemHolder passes this fragment to Glide, so image loads follow the fragment's
     * lifecycle.
     */
    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
