/*
 * Shows a paged list of ShowingEty posts fetched through UserShowingPresenter with the fixed key
 * "my" and 10 rows per page, and lets the user like, delete, share or open each post.
 * initializeData shows a loading dialog and calls onRefresh(1). onRefresh either resets the list
 * or asks for the next page, and the presenter answers through onDataGetSuccess or
 * onDataGetFailed, which update mDataList, the adapter's data count, the empty view and load-more.
 * Each row is a NormalViewHolder that binds author, route, album or video cover, counts and like
 * state, and opens other activities on click. Like and delete requests keep their target in
 * mCurrentHolder and mDeletePosition, so onLikeSuccess and onDeleteSuccess know which row to
 * update.
 */
package com.hn.travelyunnan.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseListActivity;
import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserShowingListView;
import com.hn.travelyunnan.presenter.UserShowingPresenter;
import com.hn.travelyunnan.widget.banner.Banner;
import com.hn.travelyunnan.widget.optiondialog.BottomDialog;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.textview.TagView;

import java.util.ArrayList;

public class UserShowingListActivity extends BaseListActivity<ShowingEty, UserShowingPresenter> implements IUserShowingListView {

    /**
     * pageIndex is the next page to request: onRefresh(1) resets it to 1 and each successful load
     * adds one. pageSize is both the request size and the threshold that decides whether more
     * pages exist.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * Passed unchanged as the last argument of every getDataList call.
     */
    private String key = "my";
    private LoadingDialog mLoadingDialog;
    /**
     * Holder whose like count was tapped most recently; onLikeSuccess updates this holder's entity
     * and views. It is assigned only when a like request is actually sent.
     */
    private NormalViewHolder mCurrentHolder;
    /**
     * Adapter position of the row confirmed for deletion; onDeleteSuccess removes this index from
     * mDataList and from the adapter.
     */
    private int mDeletePosition;

    @Override
    protected void setUpTitle(int labelRes) {
        // The labelRes argument is ignored and the fixed user-showing title is always used.
        super.setUpTitle(R.string.title_user_showing);
    }

    @Override
    protected UserShowingPresenter initializePresenter() {
        return new UserShowingPresenter(this);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder. The row is inflated without a parent, so the
        // holder's constructor sets its own layout params.
        return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_show_recommend_normal, null));
    }

    @Override
    protected void initializeData() {
        // Dismissed again by onDataGetSuccess or onDataGetFailed, whichever answers the first
        // request.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        onRefresh(1);
    }

    @Override
    public void onRefresh(int status) {
        // Only status 1 restarts from page 1 and drops old rows (the adapter is told at once); any
        // other status appends the next page to the current list.
        if (status == 1) {
            pageIndex = 1;
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        // The request uses the current pageIndex: 1 right after a reset, otherwise the page
        // advanced by the last success.
        mPresenter.getDataList(pageIndex, pageSize, false, key);
    }

    @Override
    public void onDataGetSuccess(ArrayList<Banner> topList, ArrayList<ShowingEty> dataList) {
        // Advanced before anything else: a first success moves 1 to 2, so the next load-more call
        // to onRefresh requests page 2.
        pageIndex++;

        mDataList.addAll(dataList);
        // An empty list still gets a data count of 1, giving the adapter one slot for the empty
        // view holder.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        } else {
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }
        // A short page marks the end: 7 rows with pageSize 10 disables load-more, while exactly 10
        // keeps it enabled even if the next page then returns none.
        if (dataList.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            mRecycler.enableLoadMore(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        mLoadingDialog.dismiss();
    }

    @Override
    public void onDataGetFailed(Error error) {
        // On failure the empty view is shown only when no rows from earlier pages are held in
        // mDataList; otherwise they stay.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        mLoadingDialog.dismiss();
    }

    /**
     * Binds one post and handles taps on its avatar, like count, comment count, cover, route row
     * and report button. Its data field always points to the entity at the last bound position.
     */
    class NormalViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView mUserAvatarIv;
        ImageView mRouteCoverIv;
        TextView mUserNameTv;
        TagView mUserGenderTv;
        TextView mRouteTitleTv;
        TextView mShowingContentTv;
        TextView mAddressTv;
        TextView mCreateTimeTv;
        TextView mLikeCountTv;
        TextView mCommentCountTv;
        TextView mGalleryIndicatorTv;
        ImageView mShowingCoverIv;
        ImageView mVideoPlayBtn;
        View mRouteRow;
        ImageView mReportBtn;

        /**
         * 0 when the cover shows the first album image, 1 when it shows a video cover. onClick
         * uses it to choose between the gallery and the video player. It is not assigned when a
         * post has neither, and the cover is hidden then.
         */
        int action;
        /**
         * Set from the bound data on every bind, and by onLikeSuccess.
         */
        boolean isLike;
        /**
         * Entity bound by the last onBindViewHolder; click handlers and onLikeSuccess read and
         * write through it.
         */
        ShowingEty data;

        public NormalViewHolder(View itemView) {
            super(itemView);
            // A view inflated with a null parent gets no layout params from XML, so full width and
            // wrapped height are set here.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mUserAvatarIv = itemView.findViewById(R.id.mItemUserAvatarIv);
            mUserAvatarIv.setOnClickListener(this);
            mRouteCoverIv = itemView.findViewById(R.id.mItemRouteCoverIv);
            mUserNameTv = itemView.findViewById(R.id.mItemUserNameTv);
            mUserGenderTv = itemView.findViewById(R.id.mItemUserGenderTv);
            mRouteTitleTv = itemView.findViewById(R.id.mItemRouteTitleTv);
            mAddressTv = itemView.findViewById(R.id.mItemShowingAddressTv);
            mShowingContentTv = itemView.findViewById(R.id.mItemShowingContentTv);
            mCreateTimeTv = itemView.findViewById(R.id.mItemShowingCreateTimeTv);
            mLikeCountTv = itemView.findViewById(R.id.mItemShowingLikeCountTv);
            mLikeCountTv.setOnClickListener(this);
            mCommentCountTv = itemView.findViewById(R.id.mItemShowingCommentCountTv);
            mCommentCountTv.setOnClickListener(this);
            mShowingCoverIv = itemView.findViewById(R.id.mItemShowingCoverIv);
            mShowingCoverIv.setOnClickListener(this);
            mGalleryIndicatorTv = itemView.findViewById(R.id.mItemShowingGalleryIndicatorTv);
            mRouteRow = itemView.findViewById(R.id.mItemRouteInfoRow);
            mRouteRow.setOnClickListener(this);
            mReportBtn = itemView.findViewById(R.id.mItemUserReportBtn);
            mReportBtn.setOnClickListener(this);
            mVideoPlayBtn = itemView.findViewById(R.id.mItemVideoPlayBtn);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The position must be within mDataList.
            data = mDataList.get(position);
            Glide.with(UserShowingListActivity.this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_user_default_photo)).load(data.getAuthor_avatar()).into(mUserAvatarIv);
            mUserNameTv.setText(data.getAuthor_name());
            mUserGenderTv.setText(data.getAuthor_age());
            // Blue is used when the sex field equals "男", pink for any other value, null included.
            mUserGenderTv.setColor(("男".equals(data.getAuthor_sex())) ? 0xFF9CC9FF : 0xFFFFC9C9);

            // The route row is hidden when there is no route or its id is empty, so a route-row
            // click only happens when an id exists.
            if (data.getRoute() == null || TextUtils.isEmpty(data.getRoute().getId())) {
                mRouteRow.setVisibility(View.GONE);
            } else {
                mRouteRow.setVisibility(View.VISIBLE);
                Glide.with(UserShowingListActivity.this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder)).load(data.getRoute().getCover()).into(mRouteCoverIv);
                mRouteTitleTv.setText(data.getRoute().getTitle());
            }

            // All three views are made visible on each bind because holders are reused and the
            // branches below hide some of them.
            mGalleryIndicatorTv.setVisibility(View.VISIBLE);
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mShowingCoverIv.setVisibility(View.VISIBLE);

            // The album wins over the video. A post with 3 album images and a video shows "3" and
            // the first image, with no play button.
            if (data.getAlbum() != null && data.getAlbum().length > 0) {
                action = 0;
                mGalleryIndicatorTv.setVisibility(View.VISIBLE);
                mGalleryIndicatorTv.setText(String.valueOf(data.getAlbum().length));
                mVideoPlayBtn.setVisibility(View.GONE);
                Glide.with(UserShowingListActivity.this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder)).load(data.getAlbum()[0].getUrl()).into(mShowingCoverIv);
            } else if (data.getVideo() != null && !TextUtils.isEmpty(data.getVideo().getId())) {
                action = 1;
                mGalleryIndicatorTv.setVisibility(View.GONE);
                mVideoPlayBtn.setVisibility(View.VISIBLE);
                Glide.with(UserShowingListActivity.this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder)).load(data.getVideo().getCover()).into(mShowingCoverIv);
            } else {
                // With neither album nor video, the whole cover area is hidden.
                mGalleryIndicatorTv.setVisibility(View.GONE);
                mVideoPlayBtn.setVisibility(View.GONE);
                mShowingCoverIv.setVisibility(View.GONE);
            }

            mAddressTv.setText(data.getAddress());
            mShowingContentTv.setText(data.getText());
            mLikeCountTv.setText(String.valueOf(data.getFavour_count()));
            // The heart and isLike follow the bound post, so a reused holder does not keep the
            // previous row's like state.
            isLike = data.isIs_favour_by_my();
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // size is set first.
            Drawable likeDrawable = ContextCompat.getDrawable(getApplicationContext(), isLike ? R.mipmap.ic_showing_like_selected : R.mipmap.ic_showing_like_unselected);
            likeDrawable.setBounds(0, 0, likeDrawable.getIntrinsicWidth(), likeDrawable.getIntrinsicHeight());
            mLikeCountTv.setCompoundDrawables(likeDrawable, null, null, null);
            mCommentCountTv.setText(String.valueOf(data.getComment_count()));
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mItemRouteInfoRow:
                    Intent intent = new Intent(getApplicationContext(), RouteDetailActivity.class);
                    intent.putExtra("id", data.getRoute().getId());
                    startActivity(intent);
                    break;
                case R.id.mItemUserReportBtn:
                    showPopWindow();
                    break;
                case R.id.mItemShowingCoverIv:
                    // For an album, every image URL is copied into a String array for
                    // GalleryActivity; otherwise the video's cover and URL go to
                    // VideoPlayerActivity.
                    if (action == 0) {
                        Intent intentGallery = new Intent(getApplicationContext(), GalleryActivity.class);
                        String[] images = new String[data.getAlbum().length];
                        for (int i = 0; i < data.getAlbum().length; i++) {
                            images[i] = data.getAlbum()[i].getUrl();
                        }
                        intentGallery.putExtra("images", images);
                        startActivity(intentGallery);
                    } else {
                        Intent intentVideo = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                        intentVideo.putExtra("cover", data.getVideo().getCover());
                        intentVideo.putExtra("url", data.getVideo().getUrl());
                        startActivity(intentVideo);
                    }
                    break;
                case R.id.mItemShowingCommentCountTv:
                    Intent intentComment = new Intent(getApplicationContext(), ShowingCommentListActivity.class);
                    intentComment.putExtra("id", data.getId());
                    startActivity(intentComment);
                    break;
                case R.id.mItemShowingLikeCountTv:
                    // A logged-out user is sent to the login screen and no like request is made.
                    if (AppStatusTracker.getInstance().isLogin()) {
                        // Sends 1 when the post is already liked and 0 otherwise; onLikeSuccess
                        // treats status 0 as a like and any other status as an unlike.
                        if (isLike) {
                            mPresenter.like(data.getId(), 1);
                        } else {
                            mPresenter.like(data.getId(), 0);
                        }
                        // Stored after the request is sent so the success callback can find this
                        // row.
                        mCurrentHolder = this;
                    } else {
                        startActivity(new Intent(getApplicationContext(), UserLoginActivity.class));
                    }
                    break;
                case R.id.mItemUserAvatarIv:
                    Intent intentUserDetail = new Intent(getApplicationContext(), UserDetailActivity.class);
                    intentUserDetail.putExtra("id", data.getAuthor_id());
                    startActivity(intentUserDetail);
                    break;
            }
        }

        PopupWindow mPopWindow;
        BottomDialog shareDialog;

        /**
         * The bottom dialog is built once per holder on the first report tap and reused after
         * that; later calls only show it.
         */
        private void showPopWindow() {
            if (shareDialog == null) {
                shareDialog = new BottomDialog(UserShowingListActivity.this);
                View view = getLayoutInflater().inflate(R.layout.content_dialog_share_user_showing_list, null);
                view.findViewById(R.id.mShareQQBtn).setOnClickListener(mShareClickListener);
                view.findViewById(R.id.mShareWechatFriendsBtn).setOnClickListener(mShareClickListener);
                view.findViewById(R.id.mShareWechatTimelineBtn).setOnClickListener(mShareClickListener);
                view.findViewById(R.id.mShareSinaBtn).setOnClickListener(mShareClickListener);
                view.findViewById(R.id.mShareDeleteBtn).setOnClickListener(mShareClickListener);
                view.findViewById(R.id.mShareCancelBtn).setOnClickListener(mShareClickListener);
                shareDialog.setContentView(view);
            }
            shareDialog.show();
        }

        /**
         * Every button in the dialog closes it. Only the delete button does more: it opens a
         * confirmation whose positive button starts the delete, while the other buttons only close
         * the dialog.
         */
        View.OnClickListener mShareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mShareDeleteBtn:
                        new AlertDialog.Builder(UserShowingListActivity.this)
                                .setMessage("确认删除该条晒晒吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mLoadingDialog.show();
                                        // The position is taken when the delete is confirmed and
                                        // read back in onDeleteSuccess.
                                        mDeletePosition = getAdapterPosition();
                                        mPresenter.delete(data.getId());
                                    }
                                }).create().show();
                        break;
                }
                shareDialog.dismiss();
            }
        };
    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }

    @Override
    public void onLikeSuccess(int status) {
        // The count and like state are written back to the entity, so a rebound row shows them.
        // With 5 stored, a like shows 6 and a following unlike shows 5 again.
        int likeCount = mCurrentHolder.data.getFavour_count();
        // Status 0 is the like path; any other value is handled as an unlike.
        if (status == 0) {
            Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_SHORT).show();
            mCurrentHolder.data.setFavour_count(++likeCount);
            mCurrentHolder.data.setIs_favour_by_my(true);
            mCurrentHolder.mLikeCountTv.setText(String.valueOf(likeCount));
            Drawable likeDrawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_showing_like_selected);
            likeDrawable.setBounds(0, 0, likeDrawable.getIntrinsicWidth(), likeDrawable.getIntrinsicHeight());
            mCurrentHolder.mLikeCountTv.setCompoundDrawables(likeDrawable, null, null, null);
            mCurrentHolder.isLike = true;
        } else {
            Toast.makeText(getApplicationContext(), "已取消点赞", Toast.LENGTH_SHORT).show();
            mCurrentHolder.data.setFavour_count(--likeCount);
            mCurrentHolder.data.setIs_favour_by_my(false);
            mCurrentHolder.mLikeCountTv.setText(String.valueOf(likeCount));
            Drawable likeDrawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_showing_like_unselected);
            likeDrawable.setBounds(0, 0, likeDrawable.getIntrinsicWidth(), likeDrawable.getIntrinsicHeight());
            mCurrentHolder.mLikeCountTv.setCompoundDrawables(likeDrawable, null, null, null);
            mCurrentHolder.isLike = false;
        }
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onShareFailed(Error error) {

    }

    @Override
    public void onDeleteSuccess() {
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
        // Only the saved row is removed and animated out, instead of refreshing the whole list.
        mDataList.remove(mDeletePosition);
        setDataCount(mDataList.size());
        mAdapter.notifyItemRemoved(mDeletePosition);
    }

    @Override
    public void onDeleteFailed(Error error) {
        mLoadingDialog.dismiss();
        // The server's error text is shown and the list is left unchanged.
        Toast.makeText(UserShowingListActivity.this.getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }
}
