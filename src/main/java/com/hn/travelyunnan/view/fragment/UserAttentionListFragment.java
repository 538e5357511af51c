/*
 * Shows a paged list of users for one customer id, fetched from the attention-list URL when index
 * is 0 and from the fans-list URL for any other index. newInstance stores both values as
 * arguments, and initializeData reads them back before the list starts refreshing. onRefresh
 * builds each page request from pageIndex and pageSize. onDataListGetSuccess and
 * onDataListGetFailed then advance the page, append rows, set the adapter's item count and turn
 * load-more on or off. Each row binds one UserEty and opens that user's detail screen when tapped.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.presenter.BaseListPresenter;
import com.hn.travelyunnan.view.activity.UserDetailActivity;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class UserAttentionListFragment extends BaseListFragment<UserEty, BaseListPresenter> implements IBaseListView<UserEty> {
    
    /**
     * Next page to request, counted from 1; a full refresh resets it to 1 and every successful
     * load increments it.
     */
    private int pageIndex = 1;
    
    /**
     * Rows asked for per page; a reply shorter than this is treated as the last page.
     */
    private int pageSize = 10;
    
    private String id;
    
    /**
     * Picks the endpoint in onRefresh: 0 for the attention list, any other value for the fans
     * list.
     */
    private int index;
    
    /**
     * The values travel in a Bundle so they are kept when the system recreates the fragment;
     * initializeData reads them back under the same keys.
     */
    public static UserAttentionListFragment newInstance(String id, int index) {
        UserAttentionListFragment fragment = new UserAttentionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected void initializeData() {
        // getArguments() is used without a null check, so the fragment has to be created through
        // newInstance.
        this.id = getArguments().getString("id");
        this.index = getArguments().getInt("index");
        mRecycler.setRefreshing();
    }
    
    @Override
    protected BaseListPresenter initializePresenter() {
        return new BaseListPresenter(this);
    }
    
    @Override
    public void onRefresh(int type) {
        // Type 1 is a full refresh that drops the rows and restarts at page 1. Any other type
        // keeps the rows and asks for the next page; for example, after two successful loads
        // pageIndex is 3, so load-more sends page_num 3.
        if (type == 1) {
            this.mDataList.clear();
            this.setDataCount(0);
            this.mAdapter.notifyDataSetChanged();
            this.pageIndex = 1;
        }
        HashMap<String, String> param = new HashMap<>();
        param.clear();
        param.put("customer_id", id);
        param.put("page_num", String.valueOf(pageIndex));
        param.put("per_page", String.valueOf(pageSize));
        String url = index == 0 ? HttpUrlUtils.getAttentionList() : HttpUrlUtils.getFansList();
        // The URL, page parameters, the customer_array key and UserEty.class all go to the
        // presenter; results are handled by onDataListGetSuccess and onDataListGetFailed below.
        mPresenter.getList(url, param, "customer_array", UserEty.class);
    }
    
    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.list_item_attention, null));
    }
    
    private class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        
        ImageView mAvatarIv;
        
        TextView  mNameTv, mIntroduceTv, mAgeTv, mDistanceTv;
        
        /**
         * Entity of the row bound last; onClick reads its customer id.
         */
        private UserEty data;
        
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAvatarIv = itemView.findViewById(R.id.mItemAuthorAvatarIv);
            this.mNameTv = itemView.findViewById(R.id.mItemAuthorNameTv);
            this.mIntroduceTv = itemView.findViewById(R.id.mItemAuthorIntroduceTv);
            this.mAgeTv = itemView.findViewById(R.id.mItemAuthorAgeTv);
            this.mDistanceTv = itemView.findViewById(R.id.mItemAuthorDistanceTv);
        }
        
        @Override
        public void onBindViewHolder(int position) {
            data = mDataList.get(position);
            Glide.with(getActivity()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_user_default_photo)).load(data.getAvatar()).into(mAvatarIv);
            mNameTv.setText(data.getNick_name());
            mIntroduceTv.setText(data.getIntroduce());
            mAgeTv.setText(data.getCustomer_age());
            // The fixed sex value picks the first background colour and the boy icon; any other
            // value picks the second colour and the girl icon.
            if (data.getSex().equals("男")) {
                mAgeTv.setBackgroundColor(Color.parseColor("#BFDCFF"));
                Drawable drawableMale = getResources().getDrawable(R.mipmap.ic_gender_boy);
                // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are
                // set to its intrinsic size first.
                drawableMale.setBounds(0, 0, drawableMale.getIntrinsicWidth(), drawableMale.getIntrinsicHeight());
                mAgeTv.setCompoundDrawablesRelative(drawableMale, null, null, null);
            } else {
                mAgeTv.setBackgroundColor(Color.parseColor("#FFC9C9"));
                Drawable drawableFemale = getResources().getDrawable(R.mipmap.ic_gender_girl);
                drawableFemale.setBounds(0, 0, drawableFemale.getIntrinsicWidth(), drawableFemale.getIntrinsicHeight());
                mAgeTv.setCompoundDrawablesRelative(drawableFemale, null, null, null);
            }
        }
        
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            intent.putExtra("id", data.getCustomer_id());
            startActivity(intent);
        }
    }
    
    @Override
    public boolean enableLazyLoad() {
        return true;
    }
    
    @Override
    public void onDataListGetSuccess(ArrayList<UserEty> data) {
        // The page advances even when the reply holds no rows.
        this.pageIndex++;
        this.mDataList.addAll(data);
        // An empty list still gets a count of 1, which leaves one slot for the adapter's empty
        // view.
        if (this.mDataList.size() == 0) {
            this.setDataCount(1);
            this.mAdapter.setEmptyViewHolderShown(true);
        } else {
            this.setDataCount(this.mDataList.size());
            this.mAdapter.setEmptyViewHolderShown(false);
        }
        // A short page ends paging: 7 rows with pageSize 10 disables load-more, while exactly 10
        // keeps it on, so a last page of exactly 10 rows leads to one more request that comes back
        // empty.
        if (data.size() < pageSize) {
            this.mRecycler.enableLoadMore(false);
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
}
