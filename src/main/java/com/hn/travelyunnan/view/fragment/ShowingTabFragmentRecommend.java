/*
 * Shows a recommended feed of posts with a header row that holds a horizontal, paged banner strip
 * above it, and lets the user open galleries, videos, routes, authors and comments, like posts,
 * and share or report them. A refresh or load-more request goes through onRefresh to the
 * presenter, whose answer arrives in onDataGetSuccess or onDataGetFailed; these set the row count
 * and the isEmpty flag, and getItemType and getViewHolder then pick the header, normal or empty
 * row. Every row count includes the header at position 0, so a normal row reads mDataList one slot
 * back. A like tap records the row and item in mCurrentHolder and mCurrentItem, sends the request,
 * and onLikeSuccess later updates both.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.hn.travelyunnan.interfaces.view.IShowingView;
import com.hn.travelyunnan.presenter.ShowingPresenter;
import com.hn.travelyunnan.util.PagingScrollHelper;
import com.hn.travelyunnan.util.ScreenUtils;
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
 * Nested holders and adapters read the fragment's fields directly, so the banner list, item width,
 * paging state and like target below are shared by all of them.
 */
public class ShowingTabFragmentRecommend extends BaseListFragment<ShowingEty, ShowingPresenter> implements IShowingView {
    private HeaderListAdapter mHeaderListAdapter;
    /**
     * Holder and item of the most recent like tap, both null until the first tap; onLikeClick
     * reads them when the response arrives.
     */
    private NormalViewHolder mCurrentHolder;
    private ShowingEty mCurrentItem;
    /**
     * Null until the first successful load, which the header adapter treats as no banners.
     */
    private ArrayList<Banner> mBannerList;
    /**
     * Width in pixels of one banner card, 80 percent of the screen, set when the header holder is
     * created.
     */
    private int mItemWidth;
    /**
     * Set by the load callbacks and read by getItemType to choose the empty row over normal rows.
     */
    private boolean isEmpty;
    /**
     * Next page to request; it starts at 1, goes back to 1 on a full refresh and goes up by one
     * after each successful load.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page, and also the threshold that decides whether load-more stays
     * enabled.
     */
    private int pageSize = 10;

    class HeaderListViewHolder extends BaseViewHolder {
        ImageView mImageView;

        HeaderListViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.mBannerImageView);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Every card gets a 10dp left margin and only the last one also gets a right margin,
            // so the strip has equal spacing on both outer edges.
            int itemSpace = ScreenUtils.dp2px(getContext(), 10);
            // The card is inflated with no parent, so its size is set here from mItemWidth, which
            // the header holder's constructor sets before any banner is laid out.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mItemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.leftMargin = itemSpace;
            if (position == mHeaderListAdapter.getItemCount() - 1) {
                params.rightMargin = itemSpace;
            }
            itemView.setLayoutParams(params);
            Glide.with(getContext()).load(mBannerList.get(position).getImgUrl()).into(mImageView);
        }
    }

    class HeaderViewHolder extends BaseViewHolder {
        RecyclerView mRecyclerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mRecyclerView = itemView.findViewById(R.id.mRecyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The new adapter is also stored in the fragment field, which HeaderListViewHolder
            // uses to find the last position.
            mRecyclerView.setAdapter(mHeaderListAdapter = new HeaderListAdapter());
            PagingScrollHelper scrollHelper = new PagingScrollHelper();
            scrollHelper.setUpRecycleView(mRecyclerView);
            mItemWidth = ScreenUtils.getPercentWidthWithScreen(getContext(), 80);
            // The paging helper gets the same width used for each card's layout params.
            scrollHelper.setItemWidth(mItemWidth);
            mHeaderListAdapter.notifyDataSetChanged();
        }

        /**
         * Nothing to bind per position; the header's content comes from its inner banner adapter.
         */
        @Override
        public void onBindViewHolder(int position) {

        }
    }


    /**
     * One post row; it keeps the bound item in data, and its click and share handlers read data
     * when they run, so they act on the item bound last.
     */
    class NormalViewHolder extends BaseViewHolder implements View.OnClickListener {
        ImageView mUserAvatarIv, mRouteCoverIv, mShowingCoverIv, mVideoPlayBtn;
        TextView mUserNameTv, mRouteTitleTv, mAddressTv, mShowingContentTv, mCreateTimeTv, mLikeCountTv, mCommentCountTv, mGalleryIndicatorTv;
        TagView mUserGenderTv;
        ImageView mReportBtn;
        View mRouteRow;
        BottomDialog shareDialog;
        ShowingEty data;
        boolean isLike;
        int action; // 0-图片 、1-视频

        NormalViewHolder(View itemView) {
            super(itemView);
            // Inflated with no parent, so the row's width and height are set here.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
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
            // Position 0 is the header, so feed position 1 maps to mDataList index 0.
            data = mDataList.get(position - 1);

            Glide.with(getContext())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_user_default_photo))
                    .load(data.getAuthor_avatar()).into(mUserAvatarIv);
            mUserNameTv.setText(data.getAuthor_name());
            mUserGenderTv.setText(data.getAuthor_age());
            // The tag color depends on whether the author's sex field equals the literal value in
            // this comparison; any other value, including an empty one, gets the second color.
            mUserGenderTv.setColor(data.getAuthor_sex().equals("男") ? 0xFF9CC9FF : 0xFFFFC9C9);

            // The route row is hidden unless there is a route with a non-empty id, so its click
            // handler only runs when a route exists.
            if (data.getRoute() == null || TextUtils.isEmpty(data.getRoute().getId())) {
                mRouteRow.setVisibility(View.GONE);
            } else {
                mRouteRow.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                        .load(data.getRoute().getCover()).into(mRouteCoverIv);
                mRouteTitleTv.setText(data.getRoute().getTitle());
            }

            // Holders are reused, so all three media views are made visible again before the
            // branches below hide what the current post does not need.
            mGalleryIndicatorTv.setVisibility(View.VISIBLE);
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mShowingCoverIv.setVisibility(View.VISIBLE);
            // An album takes priority: a post with both album images and a video shows the first
            // image, the image count and no play button.
            if (data.getAlbum() != null && data.getAlbum().length > 0) {
                action = 0;
                mGalleryIndicatorTv.setVisibility(View.VISIBLE);
                mGalleryIndicatorTv.setText(String.valueOf(data.getAlbum().length));
                mVideoPlayBtn.setVisibility(View.GONE);
                Glide.with(getContext())
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                        .load(data.getAlbum()[0].getUrl()).into(mShowingCoverIv);
            } else if (data.getVideo() != null && !TextUtils.isEmpty(data.getVideo().getId())) {
                action = 1;
                mGalleryIndicatorTv.setVisibility(View.GONE);
                mVideoPlayBtn.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                        .load(data.getVideo().getCover()).into(mShowingCoverIv);
            } else {
                mGalleryIndicatorTv.setVisibility(View.GONE);
                mVideoPlayBtn.setVisibility(View.GONE);
                mShowingCoverIv.setVisibility(View.GONE);
            }

            mShowingContentTv.setText(data.getText());
            mAddressTv.setText(data.getAddress());
            mLikeCountTv.setText(String.valueOf(data.getFavour_count()));
            mCommentCountTv.setText(String.valueOf(data.getComment_count()));
            // isLike and the like icon are read from the bound item on every bind, so the toggle
            // follows the data and not an older row.
            Drawable drawable = ContextCompat.getDrawable(getContext(), data.isIs_favour_by_my()
                    ? R.mipmap.ic_showing_like_selected : R.mipmap.ic_showing_like_unselected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mLikeCountTv.setCompoundDrawables(drawable, null, null, null);
            isLike = data.isIs_favour_by_my();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mItemShowingCommentCountTv:
                    Intent commentIntent = new Intent(getContext(), ShowingCommentListActivity.class);
                    commentIntent.putExtra("id", data.getId());
                    startActivity(commentIntent);
                    break;
                case R.id.mItemShowingCoverIv:
                    // action was set by the last bind; the cover is only visible for album or
                    // video posts, so this branch choice matches the shown media.
                    if (action == 0) {
                        Intent galleryIntent = new Intent(getContext(), GalleryActivity.class);
                        // Copies each album image URL in order, so the gallery receives them in
                        // album order.
                        String[] urls = new String[data.getAlbum().length];
                        for (int i = 0; i < data.getAlbum().length; i++) {
                            urls[i] = data.getAlbum()[i].getUrl();
                        }
                        galleryIntent.putExtra("images", urls);
                        startActivity(galleryIntent);
                    } else {
                        Intent videoIntent = new Intent(getContext(), VideoPlayerActivity.class);
                        videoIntent.putExtra("cover", data.getVideo().getCover());
                        videoIntent.putExtra("url", data.getVideo().getUrl());
                        startActivity(videoIntent);
                    }
                    break;
                case R.id.mItemShowingLikeCountTv:
                    // Logged-out users are sent to login and no like request is made.
                    if (AppStatusTracker.getInstance().isLogin()) {
                        // The like response goes back through mCurrentHolder and mCurrentItem, so
                        // they have to be set before the request is sent.
                        mCurrentHolder = this;
                        mCurrentItem = data;
                        // The UI changes when the request succeeds; 1 means take the like back
                        // and 0 means add it.
                        if (isLike) {
                            mPresenter.like(data.getId(), 1);
                        } else {
                            mPresenter.like(data.getId(), 0);
                        }
                    } else {
                        startActivity(new Intent(getContext(), UserLoginActivity.class));
                    }
                    break;
                case R.id.mItemUserReportBtn:
                    showPopWindow();
                    break;
                case R.id.mItemRouteInfoRow: {
                    Intent detail = new Intent(getContext(), RouteDetailActivity.class);
                    detail.putExtra("id", data.getRoute().getId());
                    startActivity(detail);
                    break;
                }
                case R.id.mItemUserAvatarIv: {
                    Intent userDetail = new Intent(getContext(), UserDetailActivity.class);
                    userDetail.putExtra("id", data.getAuthor_id());
                    startActivity(userDetail);
                    break;
                }
            }

        }

        /**
         * One listener serves every button in this row's share dialog.
         */
        View.OnClickListener mShareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mShareWechatFriendsBtn:
                        // The last argument is 1 for the friends button and 2 for the timeline
                        // button.
                        mPresenter.shareToWX(getContext(), data, 1);
                        break;
                    case R.id.mShareWechatTimelineBtn:
                        mPresenter.shareToWX(getContext(), data, 2);
                        break;
                    case R.id.mShareReportBtn:
                        if (AppStatusTracker.getInstance().isLogin()) {
                            Intent intent = new Intent(getContext(), ReportListActivity.class);
                            // The report screen receives the author's id, not the post's id.
                            intent.putExtra("id", data.getAuthor_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
                // Every button dismisses the dialog, including the QQ, Sina and cancel buttons,
                // which have no case above.
                shareDialog.dismiss();
            }
        };

        /**
         * The dialog and its view are built once per holder on the first tap and reused
         * afterwards; the listener reads data at click time, so a reused dialog acts on the
         * current post.
         */
        private void showPopWindow() {
            if (shareDialog == null) {
                shareDialog = new BottomDialog(getContext());
                View shareView = LayoutInflater.from(getContext()).inflate(R.layout.content_dialog_share_showing_list, null);
                shareView.findViewById(R.id.mShareQQBtn).setOnClickListener(mShareClickListener);
                shareView.findViewById(R.id.mShareWechatFriendsBtn).setOnClickListener(mShareClickListener);
                shareView.findViewById(R.id.mShareWechatTimelineBtn).setOnClickListener(mShareClickListener);
                shareView.findViewById(R.id.mShareSinaBtn).setOnClickListener(mShareClickListener);
                shareView.findViewById(R.id.mShareReportBtn).setOnClickListener(mShareClickListener);
                shareView.findViewById(R.id.mShareCancelBtn).setOnClickListener(mShareClickListener);
                shareDialog.setContentView(shareView);
            }
            shareDialog.show();
        }
    }

    class HeaderListAdapter extends RecyclerView.Adapter<HeaderListViewHolder> {
        @NonNull
        @Override
        public HeaderListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent; HeaderListViewHolder sets the card's layout params when it
            // binds.
            return new HeaderListViewHolder(getLayoutInflater().inflate(R.layout.list_item_show_recommend_header_banner, null));
        }

        @Override
        public void onBindViewHolder(@NonNull HeaderListViewHolder holder, int position) {
            holder.onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            // Zero until the first successful load sets mBannerList.
            return mBannerList == null ? 0 : mBannerList.size();
        }
    }

    /**
     * A new instance on every call, so no fragment outlives the activity that hosted it.
     */
    public static Fragment getInstance() {
        return new ShowingTabFragmentRecommend();
    }

    @Override
    protected void initializeData() {
        // Starts a refresh when the data is first needed, which leads to onRefresh.
        mRecycler.setRefreshing();
    }

    @Override
    protected ShowingPresenter initializePresenter() {
        return new ShowingPresenter(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onRefresh(int type) {
        // Type 1 is a full refresh: it restarts at page 1 and clears the rows, keeping a count of
        // 0, so a new first page is not added after old rows. Other types keep pageIndex, which
        // the last success already raised; after page 1 loads, pageIndex is 2 and load-more asks
        // for page 2.
        if (type == 1) {
            pageIndex = 1;
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        // The last argument is this tab's fixed category value sent to the presenter.
        mPresenter.getDataList(pageIndex, pageSize, true, "choiceness");
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.list_item_show_recommend_header, null));
        }

        // The empty row has a view type of its own (see getItemType), so its holder is never
        // reused for a normal row.
        if (viewType == 2) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_error, parent, false));
        }
        // Type 1, a normal post row.
        return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_show_recommend_normal, null));
    }

    @Override
    protected int getItemType(int position) {
        // Only position 0 is the header; every other position is type 1, the normal row, or type
        // 2, the empty row while isEmpty is set.
        if (position == 0) {
            return 0;
        }
        return isEmpty ? 2 : 1;
    }

    @Override
    public void onDataGetSuccess(ArrayList<Banner> banners, ArrayList<ShowingEty> data) {
        // The banner list is replaced on every success, load-more pages included.
        this.mBannerList = banners;
        pageIndex++;
        mDataList.addAll(data);
        // With no rows, the count is 2: the header plus one empty row.
        if (mDataList.size() == 0) {
            setDataCount(2);
            isEmpty = true;
        } else {
            // One extra slot for the header; 10 rows give a count of 11.
            setDataCount(mDataList.size() + 1);
            isEmpty = false;
        }

        // A short page is taken as the last one, so 7 rows with pageSize 10 disable load-more; a
        // full page of 10 keeps it on, and if the next page has 0 rows, that call disables it.
        if (data.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            mRecycler.enableLoadMore(true);
        }
        // The adapter refresh comes after the count and isEmpty are set, so getItemType sees the
        // new state.
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
    }

    @Override
    public void onDataGetFailed(com.hn.travelyunnan.interfaces.listener.Error error) {
        // The empty row is shown only when no rows are held; loaded rows stay.
        if (mDataList.isEmpty()) {
            // Same count of 2 as an empty success: header plus empty row.
            setDataCount(2);
            isEmpty = true;
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
    }

    @Override
    public void onLikeSuccess(int action) {
        // onLikeClick treats 0 as a like added and any other value as a like taken back.
        onLikeClick(action);
    }

    /**
     * Keeps the new count and state in the tapped item, so later binds show them too, and updates
     * the tapped row while it still shows that item; a row rebound meanwhile is left alone.
     */
    private void onLikeClick(int action) {
        // The count moves by one from the item's stored value: 5 becomes 6 after a like and 4
        // after an unlike.
        int curCount = mCurrentItem.getFavour_count() + (action == 0 ? 1 : -1);
        mCurrentItem.setFavour_count(curCount);
        mCurrentItem.setIs_favour_by_my(action == 0);
        // Compares by identity; if the tapped holder has since been rebound to another post, the
        // toast still shows but the row is not changed.
        boolean shown = mCurrentHolder.data == mCurrentItem;
        Drawable drawable;
        if (action == 0) {
            Toast.makeText(getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
            if (!shown) return;
            mCurrentHolder.mLikeCountTv.setText(String.valueOf(curCount));
            drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_showing_like_selected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mCurrentHolder.mLikeCountTv.setCompoundDrawables(drawable, null, null, null);
            // isLike is set to match the new state, so the next tap on this row sends the opposite
            // action.
            mCurrentHolder.isLike = true;
        } else {
            Toast.makeText(getContext(), "已取消点赞", Toast.LENGTH_SHORT).show();
            if (!shown) return;
            mCurrentHolder.mLikeCountTv.setText(String.valueOf(curCount));
            drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_showing_like_unselected);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mCurrentHolder.mLikeCountTv.setCompoundDrawables(drawable, null, null, null);
            mCurrentHolder.isLike = false;
        }
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onShareFailed(com.hn.travelyunnan.interfaces.listener.Error error) {

    }

    @Override
    public boolean enableLazyLoad() {
        // Returns true to enable the base class's lazy loading for this tab.
        return true;
    }
}
