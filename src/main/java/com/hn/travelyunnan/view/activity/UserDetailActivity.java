/*
 * Shows one user's profile as a header row above that user's routes, which are paged in from the
 * presenter. The user id comes from the "id" intent extra; a full refresh asks for both the
 * profile and the first route page. Each answer redraws the list through notifyRecycler, which
 * counts the header plus every route. Position 0 always gets HeaderViewHolder, and route rows read
 * mDataList one place behind their adapter position. The header also handles following: its button
 * sends the current follow state to the presenter, and onAttentionSuccess lets the header flip its
 * button and fans count. A scroll listener turns the transparent toolbar white once the list has
 * moved more than 200 pixels down.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.core.BaseListActivity;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserDetailView;
import com.hn.travelyunnan.presenter.UserDetailPresenter;
import com.hn.travelyunnan.widget.imageview.RoundImageView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;

import java.util.ArrayList;

public class UserDetailActivity extends BaseListActivity<RouteEty, UserDetailPresenter> implements IUserDetailView {

    /**
     * The shown user's id from the "id" extra; every presenter call uses it, and the header
     * displays it.
     */
    private String id;
    /**
     * Null until onUserInfoGetSuccess; while null the header binds nothing.
     */
    private UserEty user;
    /**
     * Whether the viewer follows this user; taken from the profile, then flipped by
     * HeaderViewHolder.onAttention after each successful request.
     */
    private boolean isAttention;

    /**
     * The header holder most recently built by getViewHolder; onAttentionSuccess updates it
     * directly instead of rebinding the list.
     */
    private HeaderViewHolder mHeader;
    private LoadingDialog mLoadingDialog;

    /**
     * Running sum of vertical scroll deltas in pixels, growing as the list moves down and
     * shrinking as it moves back.
     */
    private int scrollCount;

    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void setUpContentView() {
        // the report menu is built but not passed to the toolbar
        ToolbarMenu[] menus = new ToolbarMenu[]{new ToolbarMenu(0, -1, "举报", ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))};
        // The layout is set without the base toolbar, then setUpToolbar adds a back-only toolbar
        // with no title; onUserInfoGetSuccess later fills the title with the nickname.
        setContentView(R.layout.activity_user_detail, -1, BaseActivity.Mode.MODE_NO_TOOLBAR);
        // 标题栏在 activity_user_detail 里浮在列表之上
        setUpToolbar(-1, null, BaseActivity.Mode.MODE_BACK);
    }

    @Override
    protected int getToolbarColor() {
        // Starts transparent; the scroll listener switches it between white and transparent from
        // then on.
        return ContextCompat.getColor(getApplicationContext(), R.color.transparent);
    }

    @Override
    protected UserDetailPresenter initializePresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView menuView, ToolbarMenu menu) {
        Intent intent = new Intent(getApplicationContext(), UserDetailCompileActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        mRecycler.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down 150 then 80 gives 230, above 200, so the toolbar turns white;
                // scrolling back up 50 gives 180 and makes it transparent again.
                scrollCount += dy;
                if (scrollCount > 200) {
                    mToolbar.setBackgroundResource(R.color.colorWhite);
                } else {
                    mToolbar.setBackgroundResource(R.color.transparent);
                }
            }
        });

        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initializeData() {
        // Read before the first refresh, because both requests need it.
        id = getIntent().getStringExtra("id");
        mLoadingDialog.show();
        onRefresh(1);
    }

    @Override
    public void onRefresh(int refreshType) {
        if (refreshType == 1) {
            pageIndex = 1;
            mDataList.clear();
            // Only the header row stays until the first page arrives.
            setDataCount(1);
            mAdapter.notifyDataSetChanged();
            // The profile is fetched again only on a full refresh; any other refreshType asks just
            // for the next route page.
            mPresenter.getUser(id);
        }

        mPresenter.getRouteList(id, pageIndex, pageSize);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 comes from getItemType for position 0, the header.
        if (viewType == 0) {
            // Inflated without a parent, like the route rows, so each holder's constructor sets
            // its own layout params.
            mHeader = new HeaderViewHolder(getLayoutInflater().inflate(R.layout.list_item_header_user_detail, null));
            return mHeader;
        }
        return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_route, null));
    }

    @Override
    public void onUserInfoGetSuccess(UserEty userEty) {
        user = userEty;
        // Set before the redraw so the header binds the button in the matching state.
        isAttention = userEty.isHas_my_following_you();
        mToolbar.setTitle(userEty.getNick_name());
        notifyRecycler();
    }

    @Override
    public void onUserInfoGetFailed(Error error) {
        // Still redraws so any refresh indicator ends; the header then binds whatever user was
        // last loaded, or nothing.
        notifyRecycler();
    }

    @Override
    public void onAttentionSuccess() {
        mHeader.onAttention();
    }

    @Override
    public void onAttentionFailed(Error error) {
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataListGetSuccess(ArrayList<RouteEty> routeList) {
        pageIndex++;
        // Routes are appended, so a load-more adds to the rows already on screen.
        mDataList.addAll(routeList);

        // A page shorter than pageSize is treated as the last: a page of 4 out of 10 turns
        // load-more off.
        if (routeList.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            mRecycler.enableLoadMore(true);
        }
        mAdapter.setEmptyViewHolderShown(false);
        notifyRecycler();
        mLoadingDialog.dismiss();
    }

    @Override
    public void onDataListGetFailed(Error error) {
        // A failure with no routes loaded shows the empty view in one row; routes already loaded
        // stay on screen.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        mLoadingDialog.dismiss();
    }

    private void notifyRecycler() {
        // One extra row for the header: with 12 routes loaded the adapter has 13 rows, and
        // positions 1 to 12 are routes.
        setDataCount(1 + mDataList.size());
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
    }

    @Override
    protected int getItemType(int position) {
        // Position 0 is the header type and every other position is a route; getViewHolder picks
        // the holder from these values.
        return position == 0 ? 0 : 1;
    }

    private class NormalViewHolder extends BaseViewHolder implements View.OnClickListener {

        RouteEty data;

        TextView mTitleTv;
        TextView mDescTv;
        TextView mCommentTv;
        TextView mLikeTv;
        TextView mSupportTv;
        RoundImageView mCoverIv;

        public NormalViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mTitleTv = itemView.findViewById(R.id.mItemTitleTv);
            mDescTv = itemView.findViewById(R.id.mItemRouteDescTv);
            mCommentTv = itemView.findViewById(R.id.mItemCommentCountTv);
            mLikeTv = itemView.findViewById(R.id.mItemLikeCountTv);
            mSupportTv = itemView.findViewById(R.id.mItemSupportCountTv);
            mCoverIv = itemView.findViewById(R.id.mItemRoutePictureIv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Shifted by one because position 0 is the header, so position 1 shows
            // mDataList.get(0).
            data = mDataList.get(position - 1);
            mTitleTv.setText(data.getTitle());
            mDescTv.setText(data.getDescribe());
            mCommentTv.setText("评论" + data.getComment_count());
            mLikeTv.setText("点赞" + data.getFavour_count());
            mSupportTv.setText("打赏" + data.getReward());
            Glide.with(UserDetailActivity.this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder)).load(data.getCover()).into(mCoverIv);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), RouteDetailActivity.class);
            // data is the route bound last by onBindViewHolder.
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }

    private class HeaderViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView mUserPhotoIv;

        TextView mUserIdTv;
        TextView mUserAgeTv;
        TextView mUserConstellationTv;
        TextView mUserSummaryTv;
        TextView mUserDescTv;
        TextView mUserDistanceTv;

        TextView mUserAttentionTv;
        TextView mUserFansTv;

        /**
         * The fans count as a number, so following and unfollowing can change the shown count
         * without fetching the profile again.
         */
        int fansCount;

        Button mLetterBtn;
        Button mAttentionBtn;


        public HeaderViewHolder(View itemView) {
            super(itemView);

            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            mUserPhotoIv = itemView.findViewById(R.id.mUserPhotoIv);
            mUserIdTv = itemView.findViewById(R.id.mUserIdTv);
            mUserAgeTv = itemView.findViewById(R.id.mUserAgeTv);
            mUserConstellationTv = itemView.findViewById(R.id.mUserConstellationTv);
            mUserSummaryTv = itemView.findViewById(R.id.mUserSummaryTv);
            mUserDescTv = itemView.findViewById(R.id.mUserDescTv);
            mUserDistanceTv = itemView.findViewById(R.id.mUserDistanceTv);

            mUserAttentionTv = itemView.findViewById(R.id.mUserAttentionCountTv);
            mUserAttentionTv.setOnClickListener(this);
            mUserFansTv = itemView.findViewById(R.id.mUserFansCountTv);
            mUserFansTv.setOnClickListener(this);
            mLetterBtn = itemView.findViewById(R.id.mLetterBtn);
            mLetterBtn.setOnClickListener(this);
            mAttentionBtn = itemView.findViewById(R.id.mAttentionBtn);
            mAttentionBtn.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Until a profile has loaded, the header keeps the contents of its layout.
            if (user == null) {
                return;
            }

            // getFollowed returns a string; Integer.parseInt throws NumberFormatException unless
            // it holds a plain decimal integer.
            fansCount = Integer.parseInt(user.getFollowed());
            Glide.with(getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.ic_launcher)).load(user.getAvatar()).into(mUserPhotoIv);
            mUserIdTv.setText("ID：" + id);
            // Html.fromHtml renders the two font tags, so hometown and profession are drawn in
            // their own color.
            mUserSummaryTv.setText(Html.fromHtml("来自 <font color='#fcefcc'>" + user.getHome_town() + "</font> 的 <font color='#fcefcc'>" + user.getProfession() + "</font>"));

            mUserDescTv.setText("签名：" + user.getIntroduce());
            mUserAttentionTv.setText(user.getFollowing() + "\n关注");
            mUserFansTv.setText(fansCount + "\n粉丝");
            mUserAgeTv.setText(user.getAge());
            mUserConstellationTv.setText(user.getConstellation());

            // Only the followed state is applied here; otherwise the button keeps the look from
            // its layout.
            if (isAttention) {
                mAttentionBtn.setText("取消关注");
                mAttentionBtn.setBackgroundResource(R.color.colorWhite);
            }
        }

        /**
         * Reads isAttention before flipping it. When following with 10 fans, the button goes back
         * to the follow label on the accent color, 9 fans are shown and isAttention becomes false.
         */
        public void onAttention() {
            if (isAttention) {
                mAttentionBtn.setText("关注");
                mAttentionBtn.setBackgroundResource(R.color.colorAccent);
                fansCount--;
            } else {
                mAttentionBtn.setText("取消关注");
                mAttentionBtn.setBackgroundResource(R.color.colorWhite);
                fansCount++;
            }
            mUserFansTv.setText(fansCount + "\n粉丝");
            isAttention = !isAttention;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mUserAttentionCountTv:
                    toFansListActivity(0);
                    break;
                case R.id.mUserFansCountTv:
                    toFansListActivity(1);
                    break;
                case R.id.mLetterBtn:
                    break;
                case R.id.mAttentionBtn:
                    if (AppStatusTracker.getInstance().isLogin()) {
                        // Sends the current follow state; the header changes only when
                        // onAttentionSuccess arrives, and a failure just shows a toast.
                        mPresenter.attention(id, isAttention);
                    } else {
                        // When AppStatusTracker reports no login, the login screen opens and no
                        // request is sent.
                        Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }

        /**
         * index is 0 from the following count and 1 from the fans count; it is sent together with
         * this user's id.
         */
        private void toFansListActivity(int index) {
            Intent intent = new Intent(getApplicationContext(), UserAttentionAndFansListActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }
}
