/*
 * Shows a paged list of showings for the key passed to newInstance, loaded by a ShowingPresenter
 * and drawn through NormalViewHolder rows. onRefresh asks the presenter for a page.
 * onDataGetSuccess appends that page to mDataList, advances pageIndex, and turns load-more off
 * once a page comes back short. Each row binds the author, an optional route, an album or video
 * cover, and the like and comment counts. It sends taps to the detail, gallery, video, comment,
 * login or report screens. A like tap records its holder and item in fields that onLikeSuccess
 * later reads to update the count and icon.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IShowingView;
import com.hn.travelyunnan.presenter.ShowingPresenter;
import com.hn.travelyunnan.view.activity.GalleryActivity;
import com.hn.travelyunnan.view.activity.ReportListActivity;
import com.hn.travelyunnan.view.activity.RouteDetailActivity;
import com.hn.travelyunnan.view.activity.ShowingCommentListActivity;
import com.hn.travelyunnan.view.activity.UserDetailActivity;
import com.hn.travelyunnan.view.activity.UserLoginActivity;
import com.hn.travelyunnan.view.activity.VideoPlayerActivity;
import com.hn.travelyunnan.widget.banner.Banner;
import com.hn.travelyunnan.widget.optiondialog.BottomDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.textview.TagView;

import java.util.ArrayList;

/**
 * 分享列表-最新
 */

public class ShowingTabFragmentLatest extends BaseListFragment<ShowingEty, ShowingPresenter>
        implements IShowingView {

    private String key;
    /**
     * pageIndex is 1-based and names the next page to request. pageSize is also the threshold for
     * deciding whether more pages exist.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * The row whose like button was last tapped and the item it showed then; onLikeSuccess
     * updates the item, and the row while it still shows that item.
     */
    private NormalViewHolder mCurrentHolder;
    private ShowingEty mCurrentItem;

    /**
     * The key travels in the arguments bundle so it survives fragment re-creation. initializeData
     * reads it back from there, so instances must be made here rather than with the bare
     * constructor.
     */
    public static ShowingTabFragmentLatest newInstance(String key) {
        ShowingTabFragmentLatest fragment = new ShowingTabFragmentLatest();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the holder constructor sets its own layout
        // params.
        return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_show_recommend_normal, null));
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected void initializeData() {
        // The key must be read before any page request, because onRefresh passes it to the
        // presenter each time.
        key = getArguments().getString("key");
        mRecycler.setRefreshing();
    }

    @Override
    protected ShowingPresenter initializePresenter() {
        return new ShowingPresenter(this);
    }

    @Override
    public void onRefresh(int mode) {
        // mode 1: refresh from the first page
        if (mode == 1) {
            pageIndex = 1;
            // Clearing the rows and count and notifying before the request keeps stale rows from
            // showing while page 1 loads.
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        // For any other mode the rows are kept and pageIndex already points past the last loaded
        // page. For example, it is 3 after two successful loads.
        mPresenter.getDataList(pageIndex, pageSize, false, key);
    }

    @Override
    public void onDataGetSuccess(ArrayList<Banner> banners, ArrayList<ShowingEty> list) {
        // pageIndex advances only on success, so after a failure the next load-more asks for the
        // same page again.
        pageIndex++;
        mDataList.addAll(list);

        // With no rows at all, a count of 1 leaves one slot for the empty-view holder.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        } else {
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }

        // A short page marks the end. With pageSize 10, a page of 7 disables load-more. A full
        // page of 10 keeps it on, and if nothing follows, the next request returns fewer than 10
        // and turns it off then.
        if (list.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            mRecycler.enableLoadMore(true);
        }

        // Notifying and ending the refresh indicator come only after both the count and the
        // empty-view state are set.
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
    }

    @Override
    public void onDataGetFailed(Error error) {
        // On failure the empty view is shown only when no rows are held; loaded rows stay.
        if (mDataList.isEmpty()) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onShareFailed(Error error) {

    }

    @Override
    public void onLikeSuccess(int type) {
        // The new count and state are kept in the tapped item, so later binds show them too. A
        // row rebound to another item while the request ran is left alone.
        int likeCount = mCurrentItem.getFavour_count() + (type == 0 ? 1 : -1);
        mCurrentItem.setFavour_count(likeCount);
        mCurrentItem.setIs_favour_by_my(type == 0);
        // This is an identity check: the holder still shows the tapped item only if it has not
        // been rebound to another entry since the tap.
        boolean shown = mCurrentHolder.data == mCurrentItem;
        if (type == 0) {
            Toast.makeText(getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
            // The toast shows even when the row has moved on; only the view updates are skipped.
            if (!shown) return;
            mCurrentHolder.mLikeCountTv.setText(String.valueOf(likeCount));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_showing_like_selected);
            // setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            mCurrentHolder.mLikeCountTv.setCompoundDrawables(drawable, null, null, null);
            // Keeping isLike in step means the next tap on this row sends the opposite request.
            mCurrentHolder.isLike = true;
        } else {
            Toast.makeText(getContext(), "已取消点赞", Toast.LENGTH_SHORT).show();
            if (!shown) return;
            mCurrentHolder.mLikeCountTv.setText(String.valueOf(likeCount));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_showing_like_unselected);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            mCurrentHolder.mLikeCountTv.setCompoundDrawables(drawable, null, null, null);
            mCurrentHolder.isLike = false;
        }
    }

    @Override
    public boolean enableLazyLoad() {
        return true;
    }

    /**
     * Row for one showing. Holders are recycled across items, so each bind resets every view it
     * may have changed for an earlier item.
     */
    class NormalViewHolder extends BaseViewHolder implements View.OnClickListener {

        View mRouteRow;
        ImageView mRouteCoverIv, mShowingCoverIv;
        ImageView mUserAvatarIv, mVideoPlayBtn, mReportBtn;
        TextView mRouteTitleTv, mUserNameTv, mAddressTv, mShowingContentTv,
                mCreateTimeTv, mLikeCountTv, mCommentCountTv, mGalleryIndicatorTv;
        TagView mUserGenderTv;

        ShowingEty data;
        /**
         * isLike is read from data on every bind, so a recycled holder follows its new item.
         */
        boolean isLike;
        BottomDialog shareDialog;
        // 0: open gallery, 1: play video
        int action;

        public NormalViewHolder(View view) {
            super(view);
            // Needed because the row was inflated without a parent and so has no layout params.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));

            mUserAvatarIv = view.findViewById(R.id.mItemUserAvatarIv);
            mUserAvatarIv.setOnClickListener(this);
            mRouteCoverIv = view.findViewById(R.id.mItemRouteCoverIv);
            mUserNameTv = view.findViewById(R.id.mItemUserNameTv);
            mUserGenderTv = view.findViewById(R.id.mItemUserGenderTv);
            mRouteTitleTv = view.findViewById(R.id.mItemRouteTitleTv);
            mAddressTv = view.findViewById(R.id.mItemShowingAddressTv);
            mShowingContentTv = view.findViewById(R.id.mItemShowingContentTv);
            mCreateTimeTv = view.findViewById(R.id.mItemShowingCreateTimeTv);
            mLikeCountTv = view.findViewById(R.id.mItemShowingLikeCountTv);
            mLikeCountTv.setOnClickListener(this);
            mCommentCountTv = view.findViewById(R.id.mItemShowingCommentCountTv);
            mCommentCountTv.setOnClickListener(this);
            mShowingCoverIv = view.findViewById(R.id.mItemShowingCoverIv);
            mShowingCoverIv.setOnClickListener(this);
            mGalleryIndicatorTv = view.findViewById(R.id.mItemShowingGalleryIndicatorTv);
            mRouteRow = view.findViewById(R.id.mItemRouteInfoRow);
            mRouteRow.setOnClickListener(this);
            mReportBtn = view.findViewById(R.id.mItemUserReportBtn);
            mReportBtn.setOnClickListener(this);
            // The play button gets no listener; the video plays from a tap on the cover image.
            mVideoPlayBtn = view.findViewById(R.id.mItemVideoPlayBtn);
        }

        @Override
        public void onBindViewHolder(int position) {
            // data is replaced on each bind. Click handlers read it at tap time, so they act on
            // the item the row shows now.
            data = mDataList.get(position);

            Glide.with(getContext())
                    .applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.mipmap.pic_user_default_photo))
                    .load(data.getAuthor_avatar())
                    .into(mUserAvatarIv);

            mUserNameTv.setText(data.getAuthor_name());
            mUserGenderTv.setText(data.getAuthor_age());
            mUserGenderTv.setColor(data.getAuthor_sex().equals("男") ? 0xFF9CC9FF : 0xFFFFC9C9);
            // The route row is shown only when a route with a non-empty id exists, and the
            // route-row click relies on this when it reads that id.
            if (data.getRoute() != null && !TextUtils.isEmpty(data.getRoute().getId())) {
                mRouteRow.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.mipmap.pic_placeholder))
                        .load(data.getRoute().getCover())
                        .into(mRouteCoverIv);

                mRouteTitleTv.setText(data.getRoute().getTitle());
            } else {
                mRouteRow.setVisibility(View.GONE);
            }
            // All three views are made visible first, so a recycled row that hid them for a
            // text-only item shows them again. The branches below then hide whatever does not
            // apply.
            mGalleryIndicatorTv.setVisibility(View.VISIBLE);
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mShowingCoverIv.setVisibility(View.VISIBLE);
            // An album wins over a video when both exist. The first photo becomes the cover, and
            // the indicator shows the photo count, for example 4 for four images.
            if (data.getAlbum() != null && data.getAlbum().length > 0) {
                action = 0;
                mGalleryIndicatorTv.setVisibility(View.VISIBLE);
                mGalleryIndicatorTv.setText(String.valueOf(data.getAlbum().length));
                mVideoPlayBtn.setVisibility(View.GONE);
                Glide.with(getContext())
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.mipmap.pic_placeholder))
                        .load(data.getAlbum()[0].getUrl())
                        .into(mShowingCoverIv);
            } else if (data.getVideo() != null && !TextUtils.isEmpty(data.getVideo().getId())) {
                action = 1;
                mGalleryIndicatorTv.setVisibility(View.GONE);
                mVideoPlayBtn.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.mipmap.pic_placeholder))
                        .load(data.getVideo().getCover())
                        .into(mShowingCoverIv);
            } else {
                // With neither an album nor a video the cover is gone, so it cannot be tapped and
                // action is never read for this item.
                mGalleryIndicatorTv.setVisibility(View.GONE);
                mVideoPlayBtn.setVisibility(View.GONE);
                mShowingCoverIv.setVisibility(View.GONE);
            }

            mAddressTv.setText(data.getAddress());
            mShowingContentTv.setText(data.getText());
            mLikeCountTv.setText(String.valueOf(data.getFavour_count()));
            Drawable drawable = ContextCompat.getDrawable(getContext(), data.isIs_favour_by_my()
                    ? R.mipmap.ic_showing_like_selected : R.mipmap.ic_showing_like_unselected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mLikeCountTv.setCompoundDrawables(drawable, null, null, null);
            // isLike is taken from the item rather than kept from an earlier bind, so a tap sends
            // the request that matches what the row shows.
            isLike = data.isIs_favour_by_my();
            mCommentCountTv.setText(String.valueOf(data.getComment_count()));
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.mItemRouteInfoRow:
                    intent = new Intent(getContext(), RouteDetailActivity.class);
                    intent.putExtra("id", data.getRoute().getId());
                    startActivity(intent);
                    break;
                case R.id.mItemUserAvatarIv:
                    intent = new Intent(getContext(), UserDetailActivity.class);
                    intent.putExtra("id", data.getAuthor_id());
                    startActivity(intent);
                    break;
                case R.id.mItemUserReportBtn:
                    showPopWindow();
                    break;
                case R.id.mItemShowingCommentCountTv:
                    intent = new Intent(getContext(), ShowingCommentListActivity.class);
                    intent.putExtra("id", data.getId());
                    startActivity(intent);
                    break;
                case R.id.mItemShowingLikeCountTv:
                    // Without a login, the user is sent to the login screen instead, and
                    // mCurrentHolder and mCurrentItem are left unchanged.
                    if (AppStatusTracker.getInstance().isLogin()) {
                        // A liked item sends type 1 to unlike, and any other item sends type 0 to
                        // like; onLikeSuccess applies the same mapping.
                        if (isLike) {
                            mPresenter.like(data.getId(), 1);
                        } else {
                            mPresenter.like(data.getId(), 0);
                        }
                        // These fields tell onLikeSuccess which item to update and which row to
                        // check. A later like tap on any row replaces both.
                        mCurrentHolder = this;
                        mCurrentItem = data;
                    } else {
                        startActivity(new Intent(getContext(), UserLoginActivity.class));
                    }
                    break;
                case R.id.mItemShowingCoverIv:
                    // action 0 opens the gallery with every album URL in order. action 1 plays the
                    // video with its cover and URL.
                    if (action == 0) {
                        intent = new Intent(getContext(), GalleryActivity.class);

                        // Album URLs are copied into a String array for the gallery's images
                        // extra.
                        String[] urls = new String[data.getAlbum().length];
                        for (int i = 0; i < data.getAlbum().length; i++) {
                            urls[i] = data.getAlbum()[i].getUrl();
                        }
                        intent.putExtra("images", urls);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getContext(), VideoPlayerActivity.class);
                        intent.putExtra("cover", data.getVideo().getCover());
                        intent.putExtra("url", data.getVideo().getUrl());
                        startActivity(intent);
                    }

                    break;
            }
        }

        private void showPopWindow() {
            // The dialog and its content are built on the first report tap and reused for later
            // taps on this holder.
            if (shareDialog == null) {
                shareDialog = new BottomDialog(getContext());
                View content = LayoutInflater.from(getContext()).inflate(R.layout.content_dialog_share_showing_list, null);

                content.findViewById(R.id.mShareQQBtn).setOnClickListener(mShareClickListener);
                content.findViewById(R.id.mShareWechatFriendsBtn).setOnClickListener(mShareClickListener);
                content.findViewById(R.id.mShareWechatTimelineBtn).setOnClickListener(mShareClickListener);
                content.findViewById(R.id.mShareSinaBtn).setOnClickListener(mShareClickListener);
                content.findViewById(R.id.mShareReportBtn).setOnClickListener(mShareClickListener);
                content.findViewById(R.id.mShareCancelBtn).setOnClickListener(mShareClickListener);

                shareDialog.setContentView(content);
            }
            shareDialog.show();
        }

        /**
         * Every dialog button shares this listener. It reads data when tapped, so a reused dialog
         * acts on the row's current item.
         */
        View.OnClickListener mShareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mShareQQBtn:
                        break;
                    case R.id.mShareWechatFriendsBtn:
                        // The two WeChat buttons differ only in the third argument: the friends
                        // button passes 1 and the timeline button passes 2.
                        mPresenter.shareToWX(getContext(), data, 1);
                        break;
                    case R.id.mShareWechatTimelineBtn:
                        mPresenter.shareToWX(getContext(), data, 2);
                        break;
                    case R.id.mShareSinaBtn:
                        break;
                    case R.id.mShareReportBtn:
                        // Reporting needs a login. Without one, the login screen opens instead and
                        // the author id is not sent.
                        if (AppStatusTracker.getInstance().isLogin()) {
                            Intent intent = new Intent(getContext(), ReportListActivity.class);
                            intent.putExtra("id", data.getAuthor_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
                // This runs after every branch, so each button closes the dialog, including
                // buttons with no action of their own.
                shareDialog.dismiss();
            }
        };
    }
}
