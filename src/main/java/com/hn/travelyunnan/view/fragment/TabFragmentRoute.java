/*
 * Builds the route home tab as one paged list whose rows come from four sources fetched through
 * HomeRoutePresenter: a banner header, hot routes, an author strip and recommended routes. The
 * presenter reports each result through the IHomeRouteView callbacks. These copy the data into
 * list fields that the view holders read, then call notifyRecycler to recount the rows and redraw.
 * getItemType and the holders both derive their indexes from the size of mHotList, so rows run
 * header, hot rows, one author row, then recommended rows. A refresh of type 1 reloads everything
 * from page one; any other type only fetches the next recommended page.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.core.ITabFragment;
import com.hn.travelyunnan.entity.AuthorEty;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IHomeRouteView;
import com.hn.travelyunnan.presenter.HomeRoutePresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.view.activity.CompileRouteActivity;
import com.hn.travelyunnan.view.activity.RouteDetailActivity;
import com.hn.travelyunnan.view.activity.RouteListActivity;
import com.hn.travelyunnan.view.activity.SearchActivity;
import com.hn.travelyunnan.view.activity.UserDetailActivity;
import com.hn.travelyunnan.view.activity.UserLoginActivity;
import com.hn.travelyunnan.widget.banner.Banner;
import com.hn.travelyunnan.widget.banner.BannerView;
import com.hn.travelyunnan.widget.button.RoundedButton;
import com.hn.travelyunnan.widget.imageview.RoundImageView;
import com.hn.travelyunnan.widget.item.HeaderRowView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 路线-首页
 */

public class TabFragmentRoute extends BaseListFragment<RouteEty, HomeRoutePresenter> implements IHomeRouteView, ITabFragment, View.OnClickListener {

    /**
     * Filled only by the presenter callbacks; each success replaces the contents, and the view
     * holders read these lists when they bind.
     */
    private ArrayList<Banner> mBannerList = new ArrayList<>();
    private ArrayList<RouteEty> mHotList = new ArrayList<>();
    private ArrayList<AuthorEty> mAuthorList = new ArrayList<>();
    /**
     * Next recommended page to request; reset to 1 on a full refresh and advanced after each
     * successful page, so after a success it points to the page after the last one received.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The view types double as positions: getItemType compares the position with ITEM_TYPE_HEADER,
     * so the header must stay at position 0.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_HOT = 1;
    private static final int ITEM_TYPE_AUTHOR = 2;
    private static final int ITEM_TYPE_RECOMMEND = 3;

    /**
     * Glide manager with the placeholder preset, used by hot-route rows; it is created in
     * initializeData.
     */
    private RequestManager mGlideManager;
    private LoadingDialog mLoadingDialog;

    @Override
    protected View setUpContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_route, container, false);
    }

    @Override
    protected HomeRoutePresenter initializePresenter() {
        return new HomeRoutePresenter(this);
    }

    @Override
    protected void initializeView(View view) {
        super.initializeView(view);
        // Created here so that initializeData can show it and the result callbacks can dismiss it.
        mLoadingDialog = new LoadingDialog(getContext());
        view.findViewById(R.id.mRouteSearchTv).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Shown before the first request; notifyRecycler or onDataListGetFailed dismisses it when
        // a result arrives.
        mLoadingDialog.show();
        onRefresh(1);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.pic_placeholder);
        mGlideManager = Glide.with(getContext()).applyDefaultRequestOptions(options);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    public void onRefresh(int type) {
        if(type == 1) {
            pageIndex = 1;
            // Cleared before the request so the first page is not appended after old rows.
            mDataList.clear();
            mPresenter.getBannerAndHotList();
            mPresenter.getAuthorList();
        }
        mPresenter.getRecommendList(pageIndex,pageSize);
    }

    @Override
    protected int getItemType(int position) {
        if(position == ITEM_TYPE_HEADER) {
            return ITEM_TYPE_HEADER;
        }
        if(position > 0 && position < mHotList.size() + 1) {
            return ITEM_TYPE_HOT;
        }
        if(position == mHotList.size() + 1) {
            return ITEM_TYPE_AUTHOR;
        }
        return ITEM_TYPE_RECOMMEND;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_header, null));
            case ITEM_TYPE_HOT:
                return new HotViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_hot, null));
            case ITEM_TYPE_AUTHOR:
                return new AuthorViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_author, null));
            case ITEM_TYPE_RECOMMEND:
                return new RecommendViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_recommend, null));
        }
        return null;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /*--------- 接口 --------*/
    // Banner
    @Override
    public void onBannerListGetSuccess(ArrayList<Banner> bannerList) {
        // Replaces rather than appends, so repeated full refreshes do not duplicate banners.
        mBannerList.clear();
        mBannerList.addAll(bannerList);
        notifyRecycler();
    }

    @Override
    public void onBannerListGetFailed(Error error) {
        // Only shows the message; the loading dialog and the refresh indicator are ended by the
        // other callbacks.
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    // 热门路线
    @Override
    public void onHotListGetSuccess(ArrayList<RouteEty> hotList) {
        mHotList.clear();
        mHotList.addAll(hotList);
        notifyRecycler();
    }

    @Override
    public void onHotListGetFailed(Error error) {
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    // 达人列表
    @Override
    public void onAuthorListGetSuccess(ArrayList<AuthorEty> authorList) {
        mAuthorList.clear();
        mAuthorList.addAll(authorList);
        notifyRecycler();
    }

    @Override
    public void onAuthorListGetFailed(Error error) {
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    // 推荐路线
    @Override
    public void onDataListGetSuccess(ArrayList<RouteEty> dataList) {
        // The page advances only on success, so a failed load-more asks for the same page again.
        pageIndex++;
        mDataList.addAll(dataList);
        // A short page means there is nothing more to load. With pageSize 10, pages of 10 and then
        // 7 items give 17 rows and turn load-more off after the second page.
        if(dataList.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        }else {
            mRecycler.enableLoadMore(true);
        }
        notifyRecycler();
    }

    @Override
    public void onDataListGetFailed(Error error) {
        Toast.makeText(getContext(),error.message,Toast.LENGTH_SHORT).show();
        // Every refresh and load-more asks for the recommend list, so its failure ends the loading
        // dialog and the refresh.
        if(mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mRecycler.onRefreshCompleted();
    }

    /**
     * Shared end of every success callback: it dismisses the dialog, sets the row count, redraws,
     * and stops the refresh indicator.
     */
    private void notifyRecycler() {
        if(mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The 2 covers the header row and the author row; banners sit inside the header and are
        // not counted. With 3 hot and 10 recommended routes the count is 15.
        setDataCount(2 + mHotList.size() + mDataList.size());
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
    }

    @Override
    public void onAttentionSuccess() {

    }

    @Override
    public void onAttentionFailed(Error error) {

    }

    /*--------- 列表项 -------*/
    private class HeaderViewHolder extends BaseViewHolder implements View.OnClickListener{

        /**
         * Header row at position 0: a banner pager plus two action rows, both handled by this
         * holder's onClick.
         */
        BannerView mBannerView;
        HeaderRowView mCompileRouteRow;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mBannerView = itemView.findViewById(R.id.mBannerView);
            // The page layout for each banner is set before any data is bound.
            mBannerView.setPagerLayout(R.layout.banner_item_home);
            mCompileRouteRow = itemView.findViewById(R.id.mHomeCompileRouteRow);
            mCompileRouteRow.setOnClickListener(this);
            itemView.findViewById(R.id.mHomeViewAllRouteRow).setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Leaves the banner empty until the banner callback has delivered at least one item;
            // that callback's notifyRecycler binds this row again.
            if(mBannerList == null || mBannerList.size() == 0) {
                return;
            }
            // Hands the current list to the banner and starts it again on every bind of the
            // header.
            mBannerView.setUpData(mBannerList);
            mBannerView.onStart();
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mHomeCompileRouteRow: // 编写路线
                    // Writing a route needs a signed-in user; anyone else is sent to the login
                    // screen instead.
                    if(AppStatusTracker.getInstance().isLogin()) {
                        Intent intent = new Intent(getContext(), CompileRouteActivity.class);
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(getContext(), UserLoginActivity.class));
                    }
                    break;
                case R.id.mHomeViewAllRouteRow: // 查看更多 -> 全部路线
                    startActivity(new Intent(getContext(), RouteListActivity.class));
                    break;
            }
        }
    }

    /**
     * Hot-route row for positions 1 to mHotList.size(); its list index is position - 1.
     */
    private class HotViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView mIndexIv;
        TextView mTitleTv,mCommentCountTv,mLikeCountTv,mSupportCountTv;
        RoundImageView mPicIv;

        /**
         * Rank badges indexed by position - 1, so position 1 shows the first of these five badges.
         */
        int[] images = new int[]{R.mipmap.ic_route_ranking_1,R.mipmap.ic_route_ranking_2,R.mipmap.ic_route_ranking_3,R.mipmap.ic_route_ranking_4,R.mipmap.ic_route_ranking_5};

        /**
         * Kept from the last bind so a click opens the route this row currently shows.
         */
        RouteEty data;

        public HotViewHolder(View itemView) {
            super(itemView);
            mIndexIv = itemView.findViewById(R.id.mItemIndexIv);
            mTitleTv = itemView.findViewById(R.id.mItemTitleTv);
            mCommentCountTv = itemView.findViewById(R.id.mItemCommentCountTv);
            mLikeCountTv = itemView.findViewById(R.id.mItemLikeCountTv);
            mSupportCountTv = itemView.findViewById(R.id.mItemSupportCountTv);
            mPicIv = itemView.findViewById(R.id.mItemRoutePictureIv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            if(mHotList == null || mHotList.size() == 0) {
                return;
            }
            mIndexIv.setImageResource(images[position - 1]);
            data = mHotList.get(position-1);
            mTitleTv.setText(data.getTitle());
            mCommentCountTv.setText("评论" + data.getComment_count());
            mLikeCountTv.setText("点赞" + data.getFavour_count());
            mSupportCountTv.setText("打赏" + data.getReward());
            // Uses the fragment-wide Glide manager so the placeholder set in initializeData
            // applies.
            mGlideManager.load(data.getCover()).into(mPicIv);
        }

        @Override
        public void onClick(View view) {
            jumpToRouteDetail(data.getId(),data.getCover());
        }
    }

    private class AuthorViewHolder extends BaseViewHolder{

        /**
         * The single row after the hot routes: a monthly recommendation title above a horizontal
         * list of authors.
         */
        HeaderRowView mHomeRecommendTitleTv;
        RecyclerView mAuthorRecycler;

        /**
         * Twelve titles indexed by Calendar.MONTH, which counts from 0 for January, so January
         * picks the first entry.
         */
        String[] title = new String[]{
                "一月路线推荐","二月路线推荐","三月路线推荐","四月路线推荐",
                "五月路线推荐","六月路线推荐","七月路线推荐","八月路线推荐",
                "九月路线推荐","十月路线推荐","十一月路线推荐","十二月路线推荐"
        };

        public AuthorViewHolder(View itemView) {
            super(itemView);
            // A view inflated without a parent loses the layout params from its XML, so full width
            // is set here.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mAuthorRecycler = itemView.findViewById(R.id.mHomeAuthorRecycler);// 达人列表
            mAuthorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mAuthorRecycler.setFocusable(false);
            mHomeRecommendTitleTv = itemView.findViewById(R.id.mHomeRecommendTitleTv);// 路线推荐的标题
            // The title is chosen once, when the holder is built, from the device's current month.
            mHomeRecommendTitleTv.setTitle(title[Calendar.getInstance().get(Calendar.MONTH)]);
        }

        @Override
        public void onBindViewHolder(int position) {
            // A new adapter on each bind makes the strip read mAuthorList afresh after the author
            // callback.
            AuthorAdapter adapter = new AuthorAdapter();
            mAuthorRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private class AuthorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Creates cards for the horizontal author strip. getItemCount reads mAuthorList directly,
         * so the card count follows the latest author callback.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AuthorItemViewHolder(getLayoutInflater().inflate(R.layout.list_item_author, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder this adapter creates is an AuthorItemViewHolder, so the cast holds.
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            viewHolder.onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            return mAuthorList.size();
        }
    }

    private class AuthorItemViewHolder extends BaseViewHolder implements View.OnClickListener{

        /**
         * One author card; the card and its follow button share this holder's onClick, so both
         * open the author's detail page.
         */
        RoundImageView mAvatarIv;
        TextView mNameTv,mFansTv;
        RoundedButton mAttentionBtn;

        AuthorEty data;
        boolean isAttention;

        public AuthorItemViewHolder(View itemView) {
            super(itemView);
            mAvatarIv = itemView.findViewById(R.id.mItemAuthorAvatarIv);
            mNameTv = itemView.findViewById(R.id.mItemAuthorNameTv);
            mFansTv = itemView.findViewById(R.id.mItemAuthorFansTv);
            mAttentionBtn = itemView.findViewById(R.id.mItemAuthorAttentionBtn);
            mAttentionBtn.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            if(mAuthorList == null || mAuthorList.size() == 0) {
                return;
            }
            // The first card gets a 10dp left margin and the last card a 10dp right margin, so the
            // strip is inset at both ends.
            if(position == 0) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = ScreenUtils.dp2px(getContext(), 10);
                itemView.setLayoutParams(params);
            }
            if(position == mAuthorList.size() - 1) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = ScreenUtils.dp2px(getContext(), 10);
                itemView.setLayoutParams(params);
            }
            data = mAuthorList.get(position);
            // Loads through the fragment with an avatar placeholder rather than the route
            // placeholder set on mGlideManager.
            Glide.with(getFragment())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_user_default_photo))
                    .load(data.getAvatar()).into(mAvatarIv);
            mNameTv.setText(data.getNick_name());
            mFansTv.setText("粉丝" + data.getFollowed_count());
            // The button text shows whether the current user already follows this author.
            if(data.isHas_my_following_you()) {
                mAttentionBtn.setText("已关注");
            }else {
                mAttentionBtn.setText("关注");
            }
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            // The detail screen receives the author's id under the key id.
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }

    private class RecommendViewHolder extends BaseViewHolder implements View.OnClickListener{

        /**
         * Recommended-route row; its mDataList index is the position minus 2 minus the hot count.
         */
        TextView mTitleTv,mDescTv,mAuthorNameTv;
        RoundImageView mAvatarIv,mPicIv;

        RouteEty data;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.mItemTitleTv);
            mDescTv = itemView.findViewById(R.id.mItemRouteDescTv);
            mAuthorNameTv = itemView.findViewById(R.id.mItemAuthorNameTv);
            mAvatarIv = itemView.findViewById(R.id.mItemAuthorAvatarIv);
            mPicIv = itemView.findViewById(R.id.mItemRoutePictureIv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            if(mDataList == null || mDataList.size() == 0) {
                return;
            }
            // Skips the header, the author row and the hot rows: with 3 hot routes, position 5
            // maps to index 0.
            data = mDataList.get(position - 2 - mHotList.size());
            mTitleTv.setText(data.getTitle());
            mDescTv.setText(data.getDescribe());
            mAuthorNameTv.setText(data.getAuthor_name());
            Glide.with(getFragment())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                    .load(data.getCover())
                    .into(mPicIv);
            Glide.with(getFragment())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_user_default_photo))
                    .load(data.getAuthor_avatar()).into(mAvatarIv);
        }

        @Override
        public void onClick(View view) {
            jumpToRouteDetail(data.getId(),data.getCover());
        }
    }

    private void jumpToRouteDetail(String id,String cover) {
        // Opens the route detail screen and passes the route id under the key id.
        Intent intent = new Intent(getContext(), RouteDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // Only the search field registers this listener, so any click here opens search.
        startActivity(new Intent(getContext(), SearchActivity.class));
    }
}
