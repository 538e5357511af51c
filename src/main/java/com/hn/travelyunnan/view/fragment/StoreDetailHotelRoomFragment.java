/*
 * Lists a seller's hotel rooms through the generic BaseListPresenter. The presenter is given the
 * room-list URL, a params map holding seller_id, the response field "room_array" and HotelRoomEty
 * as the item type. initializeData builds that map from the id argument and loads once.
 * onRefresh(1) clears the list first, and every request sends the same params because no page
 * number is tracked. Each row shows the first image as its cover with an image-count badge, plus a
 * summary line, the price and grey tags.
 */
package com.hn.travelyunnan.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.HotelRoomEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.presenter.BaseListPresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.textview.TagView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the typed IBaseListView<HotelRoomEty>, so the success callback receives a list of
 * rooms.
 */
public class StoreDetailHotelRoomFragment extends BaseListFragment<HotelRoomEty, BaseListPresenter>
        implements IBaseListView<HotelRoomEty> {

    /**
     * Created and shown in initializeData; both callbacks dismiss it only while it is still
     * showing.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Only the seller id is passed, and initializeData reads it back under "id".
     */
    public static StoreDetailHotelRoomFragment newInstance(String id) {
        StoreDetailHotelRoomFragment fragment = new StoreDetailHotelRoomFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_hotel_room, null));
    }

    @Override
    protected void initializeData() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
        // params must exist before onRefresh runs, because every request passes it.
        params = new HashMap<>();
        params.put("seller_id", getArguments().getString("id"));
        onRefresh(1);
    }

    /**
     * Page 1 empties the held rows first. Any other page value sends the identical request and
     * appends its results to the rows already held.
     */
    @Override
    public void onRefresh(int page) {
        if (page == 1) {
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.getList(HttpUrlUtils.getHotelRoomList(), params, "room_array", HotelRoomEty.class);
    }

    @Override
    protected BaseListPresenter initializePresenter() {
        // The presenter is typed with the room view interface so the rooms it parses reach
        // onDataListGetSuccess.
        return new BaseListPresenter<IBaseListView<HotelRoomEty>>(this);
    }

    /**
     * An empty total list gives a count of 1 for the empty view. Load-more state is not changed
     * here.
     */
    @Override
    public void onDataListGetSuccess(ArrayList<HotelRoomEty> list) {
        mDataList.addAll(list);
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        } else {
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
    }


    @Override
    public void onDataListGetFailed(Error e) {
        // Shows the empty view and sets the count to 1 whether or not rows are already held.
        setDataCount(1);
        mAdapter.setEmptyViewHolderShown(true);
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
    }

    /**
     * Built once in initializeData and reused unchanged by every request.
     */
    private HashMap<String, String> params;


    @Override
    public boolean enableLazyLoad() {
        return true;
    }

    class NormalViewHolder extends BaseViewHolder {

        ImageView mCoverIv;

        TextView mPicCountTv;

        TextView mNameTv;

        TextView mDescTv;

        TextView mPriceTv;

        LinearLayout mTagContainer;

        public NormalViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mCoverIv = itemView.findViewById(R.id.mItemRoomCoverIv);
            mPicCountTv = itemView.findViewById(R.id.mItemRoomPicCountTv);
            mNameTv = itemView.findViewById(R.id.mItemRoomNameTv);
            mDescTv = itemView.findViewById(R.id.mItemRoomDescTv);
            mPriceTv = itemView.findViewById(R.id.mItemRoomPriceTv);
            mTagContainer = itemView.findViewById(R.id.mTagContainer);
        }

        @Override
        public void onBindViewHolder(int position) {
            HotelRoomEty data = mDataList.get(position);

            //封面照片
            if (data.getImage_array() != null && data.getImage_array().length > 0) {
                // Only the first image serves as the cover, and the badge shows the array length.
                // Example: a room with 3 images shows image 0 and the badge "3".
                Glide.with(getContext())
                        .load(data.getImage_array()[0].getUrl())
                        .into(mCoverIv);
                mPicCountTv.setVisibility(View.VISIBLE);
                mPicCountTv.setText(String.valueOf(data.getImage_array().length));
            } else {
                // Without images, the placeholder replaces any cover left over from a recycled row
                // and the badge is hidden.
                mCoverIv.setImageResource(R.mipmap.pic_placeholder);
                mPicCountTv.setVisibility(View.GONE);
            }


            //名字
            mNameTv.setText(data.getName());

            //描述
            String breakfast = data.getBreakfast() == 1 ? "有早餐" : "无早餐";
            // A breakfast value of 1 reads "有早餐" and any other value "无早餐". The line is built as
            // size㎡ | window | wifi | people | breakfast.
            mDescTv.setText(data.getSize() + "㎡ | " + data.getWindow() + " | " + data.getWifi() + " | "
                    + data.getPeople() + " | " + breakfast);

            //价格
            mPriceTv.setText("￥" + data.getPrice());

            //标签
            mTagContainer.removeAllViews();
            // Tags were cleared just before because rows are recycled; a null or empty tag array
            // leaves the row without tags.
            if (data.getTag_array() != null && data.getTag_array().length > 0) {
                for (int i = 0; i < data.getTag_array().length; i++) {
                    mTagContainer.addView(createTag(data.getTag_array()[i].getName()));
                }
            }
        }

        /**
         * Padding 10 and right margin 20 are raw pixels, not dp; only the 20dp height is
         * converted. Text and color use the same fixed grey.
         */
        View createTag(String text) {
            TagView tagView = new TagView(getContext());
            tagView.setText(text);
            tagView.setTextColor(0xffa8a8a8);
            tagView.setColor(0xffa8a8a8);
            tagView.setTagStyle(1);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagView.setPadding(10, 0, 10, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(getContext(), 20));
            params.rightMargin = 20;
            tagView.setLayoutParams(params);
            return tagView;
        }
    }
}
