/*
 * Lists comments page by page and lets the user tick several of them and delete them at once.
 * Paging runs through onRefresh, which asks the presenter for page pageIndex. The presenter
 * answers through onDataListGetSuccess or onDataListGetFailed, which grow mDataList, set the row
 * count and close the loading dialog. The toolbar menu switches an edit mode kept in isCompiling:
 * it marks each wrapped comment editable so its row shows a check box, and the delete button sends
 * the ticked ids to the presenter. onDeleteSuccess then drops the ticked entries locally and
 * leaves edit mode without reloading the list.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.core.BaseListActivity;
import com.hn.travelyunnan.entity.CollectionEty;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserCommentListView;
import com.hn.travelyunnan.presenter.UserCommentListPresenter;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;

import java.util.ArrayList;
import java.util.List;

public class UserCommentListActivity extends BaseListActivity<CollectionEty<CommentEty>, UserCommentListPresenter> implements IUserCommentListView, View.OnClickListener {

    /**
     * Visible only in edit mode; its clicks reach this activity's onClick, which sends the ticked
     * comments for deletion.
     */
    private Button mDeleteBtn;
    private LoadingDialog mLoadingDialog;

    /**
     * Next page to request, counted from 1; a full refresh resets it and each successful page
     * advances it by one.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True while the list is in edit mode; the toolbar menu toggles it and a successful delete
     * clears it.
     */
    private boolean isCompiling;

    /**
     * Kept from onMenuClick so onDeleteSuccess can reset the label; the delete button only shows
     * after onMenuClick has run, so it is set by then.
     */
    private MyToolbar.MenuView mMenuView;

    @Override
    protected void setUpContentView() {
        // A single menu entry with id 1, whose label onMenuClick swaps to show whether edit mode
        // is on.
        setContentView(R.layout.activity_user_comment_list, R.string.title_user_comment, new ToolbarMenu[]{new ToolbarMenu(1, -1, "编辑", Color.parseColor("#4cddf3"))}, BaseActivity.Mode.MODE_BACK);
    }

    @Override
    protected UserCommentListPresenter initializePresenter() {
        return new UserCommentListPresenter(this);
    }


    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        mLoadingDialog = new LoadingDialog(this);
        mDeleteBtn = findViewById(R.id.mCommentListDeleteBtn);
        mDeleteBtn.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // The dialog stays up until the first page's success or failure callback dismisses it.
        mLoadingDialog.show();
        onRefresh(1);
    }


    @Override
    public void onMenuClick(MyToolbar.MenuView menuView, ToolbarMenu menu) {
        mMenuView = menuView;
        // Leaving edit mode hides the check boxes and turns refresh and paging back on; entering
        // does the reverse. While editing they stay off because a full refresh clears mDataList
        // and with it every ticked entry.
        if (isCompiling) {
            isCompiling = false;
            menuView.setText("编辑");
            mDeleteBtn.setVisibility(View.GONE);
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setEditable(false);
            }
            // onBindViewHolder reads each entry's editable flag to show or hide its check box, so
            // every row is redrawn after the loop.
            mAdapter.notifyDataSetChanged();
            mRecycler.enablePullToRefresh(true);
            mRecycler.enableLoadMore(true);
        } else {
            isCompiling = true;
            menuView.setText("完成");
            mDeleteBtn.setVisibility(View.VISIBLE);
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setEditable(true);
            }
            mAdapter.notifyDataSetChanged();
            mRecycler.enablePullToRefresh(false);
            mRecycler.enableLoadMore(false);
        }
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    /**
     * refreshType 1 starts over from page 1 and clears the list (the adapter is told at once). Any
     * other value loads the page that pageIndex currently points to and appends it to the list.
     */
    @Override
    public void onRefresh(int refreshType) {
        if (refreshType == 1) {
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
            pageIndex = 1;
        }

        mPresenter.getCommentList(pageIndex, pageSize);
    }

    @Override
    public void onDataListGetSuccess(ArrayList<CommentEty> commentList) {
        // Advanced before the rows are added, so the next load-more asks for the following page:
        // after page 1 succeeds, pageIndex is 2.
        pageIndex++;
        for (CommentEty entity : commentList) {
            mDataList.add(new CollectionEty<CommentEty>(entity));
        }

        // With nothing to show, one row is still counted so the adapter has a slot for the empty
        // view holder.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        } else {
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }

        // A page shorter than pageSize is treated as the last: with pageSize 10, a page of 7 turns
        // load-more off, while a full page of 10 keeps it on.
        if (commentList.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            mRecycler.enableLoadMore(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();

        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDataListGetFailed(Error error) {
        // Comments already shown stay; the empty view is shown only when none are held.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the XML root are not applied;
        // CommentViewHolder sets its own.
        return new CommentViewHolder(getLayoutInflater().inflate(R.layout.list_item_user_comment, null));
    }

    /**
     * Removes the ticked entries from the local list instead of reloading, then leaves edit mode
     * the same way onMenuClick does.
     */
    @Override
    public void onDeleteSuccess() {
        isCompiling = false;
        mMenuView.setText("编辑");
        mDeleteBtn.setVisibility(View.GONE);
        // Ticked entries are gathered first and removed after the loop, because removing from
        // mDataList while iterating over it would throw ConcurrentModificationException.
        ArrayList<CollectionEty<CommentEty>> list = new ArrayList<>();
        for (CollectionEty<CommentEty> entity : mDataList) {
            entity.setEditable(false);
            if (entity.isChecked()) {
                list.add(entity);
            }
        }
        mDataList.removeAll(list);

        if (mDataList.size() == 0) {
            // An emptied list keeps one counted row for the empty view holder, as after an empty
            // first page.
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        } else {
            setDataCount(mDataList.size());
        }

        mAdapter.notifyDataSetChanged();
        mRecycler.enablePullToRefresh(true);
        mRecycler.enableLoadMore(true);
    }

    @Override
    public void onDeleteFailed(Error error) {
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    /**
     * One comment row. Its check box writes straight into the matching CollectionEty, so the
     * selection lives in mDataList rather than in the view, and a click on the commented object
     * opens that object's detail screen.
     */
    private class CommentViewHolder extends BaseViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        ImageView mUserAvatarIv;
        ImageView mStoreCoverIv;
        TextView mUserNameTv;
        TextView mCreateTimeTv;
        TextView mContentTv;
        TextView mStoreNameTv;
        TextView mStoreCategoryTv;
        CheckBox mDeleteCb;

        /**
         * The comment bound last; onClick reads it to find the commented object.
         */
        CommentEty data;

        public CommentViewHolder(View itemView) {
            super(itemView);

            // Needed because the row was inflated with a null parent: full width, height from
            // content.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            mUserAvatarIv = itemView.findViewById(R.id.mItemAuthorAvatarIv);
            mStoreCoverIv = itemView.findViewById(R.id.mItemStoreCoverIv);
            mUserNameTv = itemView.findViewById(R.id.mItemAuthorNameTv);
            mCreateTimeTv = itemView.findViewById(R.id.mItemCommentCreateTimeTv);
            mContentTv = itemView.findViewById(R.id.mItemCommentContentTv);
            mStoreNameTv = itemView.findViewById(R.id.mItemStoreNameTv);
            mStoreCategoryTv = itemView.findViewById(R.id.mItemStoreCategory);
            mDeleteCb = itemView.findViewById(R.id.mItemDeleteCb);
            mDeleteCb.setOnCheckedChangeListener(this);

            // Only the commented-object area opens a detail screen, not the whole row.
            itemView.findViewById(R.id.mItemCommentObjectItem).setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            if (mDataList.get(position).isEditable()) {
                mDeleteCb.setVisibility(View.VISIBLE);
            } else {
                mDeleteCb.setVisibility(View.GONE);
            }

            // The tick is set again from the stored flag on every bind, so a recycled view never
            // keeps the tick of the row it showed before.
            if (mDataList.get(position).isChecked()) {
                mDeleteCb.setChecked(true);
            } else {
                mDeleteCb.setChecked(false);
            }

            data = mDataList.get(position).getData();

            Glide
                    .with(getApplicationContext())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                    .load(data.getComment_object().getObject_cover())
                    .into(mStoreCoverIv);

            Glide
                    .with(getApplicationContext())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_user_default_photo))
                    .load(data.getCommenter_avatar())
                    .into(mUserAvatarIv);

            mUserNameTv.setText(data.getCommenter_name());
            mCreateTimeTv.setText(data.getCreate_date());
            mContentTv.setText(data.getContent());
            mStoreNameTv.setText(data.getComment_object().getObject_name());
            mStoreCategoryTv.setText(data.getComment_object().getObject_type_name());
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("id", data.getComment_object().getObject_id());
            // The object type picks the detail screen, and the object id goes along as the "id"
            // extra; types 1002 and 1003 both open StoreDetailEatActivity.
            switch (data.getComment_object().getObject_type()) {
                case 1000:
                    intent.setClass(getApplicationContext(), RouteDetailActivity.class);
                    break;
                case 1001:
                    intent.setClass(getApplicationContext(), ShowingDetailActivity.class);
                    break;
                case 1002:
                    intent.setClass(getApplicationContext(), StoreDetailEatActivity.class);
                    break;
                case 1003:
                    intent.setClass(getApplicationContext(), StoreDetailEatActivity.class);
                    break;
                case 1004:
                    intent.setClass(getApplicationContext(), StoreDetailHotelActivity.class);
                    break;
            }
            startActivity(intent);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getAdapterPosition maps this view back to its entry in mDataList, the list that the
            // delete button and onDeleteSuccess read.
            mDataList.get(getAdapterPosition()).setChecked(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Collects the ids of ticked entries in list order; if none is ticked the joined string is
        // empty, since "[]" leaves nothing between the brackets, and it is still sent.
        List<String> list = new ArrayList<>();
        for (CollectionEty<CommentEty> entity : mDataList) {
            if (entity.isChecked()) {
                list.add(entity.getData().getId());
            }
        }
        // "[a, b, c]" -> "a,b,c"
        mPresenter.delete(list.toString().substring(1, list.toString().length() - 1).replace(" ", ""));
    }
}
