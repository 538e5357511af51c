/*
 * Shows a paged, pull-to-refresh list of conversations, each of which can be deleted by a
 * long-press. initializeData shows a loading dialog and calls onRefresh(1), which clears the list
 * and requests page 1 from the presenter. onDataListGetSuccess appends the page, advances
 * pageIndex and sets the row count, using one empty-state row when nothing is held. A long-press
 * opens a popup whose delete button asks the presenter to delete the item and removes the row from
 * the list in the same click.
 */
package com.hn.travelyunnan.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.core.ITabFragment;
import com.hn.travelyunnan.entity.ConversationEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IConversationView;
import com.hn.travelyunnan.presenter.ConversationPresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.DividerItemDecoration;

import java.util.ArrayList;

public class TabFragmentConversation extends BaseListFragment<ConversationEty, ConversationPresenter> implements IConversationView, ITabFragment {

    private LoadingDialog mLoadingDialog;
    /**
     * Next page to request; a full refresh resets it to 1 and each page that loads advances it.
     */
    private int pageIndex = 1;
    private int pageSize  = 10;

    @Override
    protected View setUpContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return  inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    protected void initializeView(View view) {
        super.initializeView(view);
        // Created in initializeView so that initializeData can show it.
        mLoadingDialog=new LoadingDialog(getContext());
    }

    @Override
    protected void initializeData() {
        mLoadingDialog.show();
        onRefresh(1);
    }

    @Override
    protected ConversationPresenter initializePresenter() {
        return new ConversationPresenter(this);
    }

    @Override
    public void onRefresh(int type) {
        // Type 1 empties the list and shows zero rows before requesting page 1; other types
        // request page pageIndex and keep the held rows.
        if (type == 1) {
            pageIndex = 1;
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.getConversationList(pageIndex, pageSize);
    }

    @Override
    public void onDataListGetSuccess(ArrayList<ConversationEty> dataList) {
        pageIndex++;
        mDataList.addAll(dataList);

        // Checks the total held, not the new page, so an empty later page keeps the rows; with
        // none at all the count is 1 for the empty-state row.
        if (mDataList.size() == 0){
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }else {
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }

        // A page with fewer than pageSize rows, say 4 of 10, is treated as the last, so load-more
        // turns off.
        if (dataList.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            mRecycler.enableLoadMore(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        // The dialog closes after the first result, whether it succeeds or fails.
        if (mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDataListGetFailed(Error error) {
        // A failed load shows the empty state only when no rows are held, with the count set to 1
        // for that empty-state row; a failed next page keeps the loaded rows.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        if (mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), R.drawable.list_divider_trasparent_vertical_dp10);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.list_item_conversation, null));
    }

    @Override
    protected boolean enableLoadMore() {
        // Load-more starts enabled; onDataListGetSuccess turns it off after a short page.
        return true;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onFailed(Error error) {

    }

    private class ViewHolder extends BaseViewHolder implements View.OnLongClickListener {

        TextView mTitleTv;
        TextView mDateTv;
        TextView mContentTv;
        ImageView mAvatarIv;

        public ViewHolder(View view) {
            super(view);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTitleTv = view.findViewById(R.id.mItemTitleTv);
            mDateTv = view.findViewById(R.id.mItemDateTv);
            mContentTv = view.findViewById(R.id.mItemContentTv);
            mAvatarIv = view.findViewById(R.id.mItemUserAvatarIv);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Positions map directly to mDataList because this list has no header rows.
            ConversationEty data = mDataList.get(position);
            mTitleTv.setText(data.getTitle());
            mDateTv.setText(data.getCreate_date());
            mContentTv.setText(data.getContent());
            Glide.with(getFragment()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.ic_launcher)).load(data.getSender_avatar()).into(mAvatarIv);
        }

        @Override
        public boolean onLongClick(View view) {
            final PopupWindow popupWindow=new PopupWindow(getContext());
            View contentView=getLayoutInflater().inflate(R.layout.content_pop_item_delete,null);
            // The delete click sends the id of the item at this holder's adapter position to the
            // presenter, removes that item from mDataList, shrinks the count to the list size and
            // closes the popup.
            contentView.findViewById(R.id.mConversationItemDeleteBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.delete(mDataList.get(getAdapterPosition()).getId());
                    mDataList.remove(getAdapterPosition());
                    setDataCount(mDataList.size());
                    mAdapter.notifyItemRemoved(getAdapterPosition());
                    popupWindow.dismiss();
                }
            });
            popupWindow.setContentView(contentView);
            // A transparent background with outside touch enabled lets a tap outside the popup
            // close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            // The popup is shifted right by the 50-percent screen width from ScreenUtils and up by
            // half the row's height, so its top sits at the row's middle.
            popupWindow.showAsDropDown(itemView,ScreenUtils.getPercentWidthWithScreen(getContext(),50),-itemView.getMeasuredHeight()/2);
            // Returning true consumes the long-press.
            return true;
        }
    }
}
