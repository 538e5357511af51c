/*
 * Shows a paged list of food stores in a RecyclerView whose rows are a banner at position 0, an
 * inline filter bar at position 1, stores from position 2 on, and a screen-high spacer at the end
 * while a filter menu opened from the inline bar is up. initializeData shows a loading dialog and
 * calls onRefresh(1), which asks StorePresenter for filter options and banners until each has once
 * succeeded, and for a page of stores. The presenter's callbacks store the results, and the banner
 * and store-list callbacks funnel into notifyRecycler, which recomputes the row count and
 * dismisses the dialog. Choosing a filter option saves its id in a field read by the next
 * getStoreList call and asks mRecycler to refresh. A floating DropDownMenuView is shown whenever
 * the banner has scrolled away, standing in for the inline bar.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.core.ITabFragment;
import com.hn.travelyunnan.entity.FilterEty;
import com.hn.travelyunnan.entity.SellerEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IStoreView;
import com.hn.travelyunnan.presenter.StorePresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.view.activity.StoreDetailEatActivity;
import com.hn.travelyunnan.widget.banner.Banner;
import com.hn.travelyunnan.widget.banner.BannerView;
import com.hn.travelyunnan.widget.dropdownmenu.DropDownMenuTab;
import com.hn.travelyunnan.widget.dropdownmenu.DropDownMenuView;
import com.hn.travelyunnan.widget.dropdownmenu.IDropDownView;
import com.hn.travelyunnan.widget.dropdownmenu.OnSelectChangedListener;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.textview.TagView;

import java.util.ArrayList;

public class StoreEatFragment extends BaseListFragment<SellerEty,StorePresenter> implements IStoreView,ITabFragment
                        ,DropDownMenuView.OnMenuDismissListener{

    /**
     * Row types chosen by getItemType: banner at 0, filter bar at 1, spacer at the last position
     * only while isFilterMenuOpen, and a store row everywhere else.
     */
    private static final int ITEM_TYPE_BANNER = 0;
    private static final int ITEM_TYPE_FILTER = 1;
    private static final int ITEM_TYPE_NORMAL = 2;
    private static final int ITEM_TYPE_SPACE = 3;

    /**
     * One-based page requested next; onDataListGetSuccess advances it and a type-1 refresh resets
     * it to 1.
     */
    private int pageIndex = 1;
    /**
     * Also the load-more threshold: a page with fewer rows than this turns load-more off.
     */
    private int pageSize = 10;
    /**
     * Category key sent with all three presenter requests.
     */
    private String key = "eat";
    //筛选参数
    private String sort_id = "0";
    /**
     * These filter values are sent unchanged with every getStoreList call until a listener below
     * replaces them; city and district stay empty until a district is picked.
     */
    private String characteristic_id = "0";
    private String city_code = "";
    private String district_code ="";
    private String ordering = "0";

    private DropDownMenuView mDropDownMenu;
    private FilterViewHolder mFilterHolder;
    /**
     * Both flags are set only in the success callbacks, so a failed banner or filter load is
     * requested again on the next type-1 refresh.
     */
    private boolean isBannerGetSuccess;
    private boolean isFilterGetSuccess;
    /**
     * True while the spacer row exists; set in FilterViewHolder.onClick and cleared in
     * onMenuDismiss, and read by getItemType and notifyRecycler.
     */
    private boolean isFilterMenuOpen;
    private LoadingDialog mLoadingDialog;
    private ArrayList<Banner> mBannerList = new ArrayList<>();
    private String[] tabs = {"全部","特色","附近","智能排序"};
    /**
     * Filled in onFilterGetSuccess in the same order as tabs, so index i holds the menu for tab i
     * and switchMenu(i).
     */
    private IDropDownView[] views = new IDropDownView[tabs.length];

    @Override
    protected View setUpContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_store_list_eat,container,false);
    }

    @Override
    protected StorePresenter initializePresenter() {
        return new StorePresenter(this);
    }

    @Override
    protected void initializeView(View rootView) {
        super.initializeView(rootView);
        mDropDownMenu = rootView.findViewById(R.id.mDropDownMenu);
        // Hidden until the scroll listener below finds the banner out of view.
        mDropDownMenu.setVisibility(View.GONE);
        mDropDownMenu.setOnMenuDismissListener(this);

        // With every animation duration set to zero, the spacer insert and removal and the full
        // rebinds in notifyRecycler appear at once.
        mRecycler.getRecyclerView().getItemAnimator().setAddDuration(0);
        mRecycler.getRecyclerView().getItemAnimator().setChangeDuration(0);
        mRecycler.getRecyclerView().getItemAnimator().setMoveDuration(0);
        mRecycler.getRecyclerView().getItemAnimator().setRemoveDuration(0);
        mRecycler.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast assumes the inner RecyclerView uses a LinearLayoutManager.
                int firstItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // A first visible position of 1 or more means the banner at 0 is fully off screen,
                // so the floating bar shows; at position 0 it is hidden and the inline bar at 1
                // serves instead.
                if(firstItemPosition >= 1){
                    mDropDownMenu.setVisibility(View.VISIBLE);
                }else {
                    mDropDownMenu.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initializeData() {
        // Dismissed by notifyRecycler on the first banner or store-list callback.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
        onRefresh(1);
    }

    @Override
    public void onRefresh(int type) {
        // type 1: pull down to refresh, reload from the first page
        if(type == 1){
            pageIndex = 1;
            // Cleared before the request, but the adapter is not told until notifyRecycler runs in
            // a callback.
            mDataList.clear();
            if (!isFilterGetSuccess)
                mPresenter.getFilterOptions(key);
            if (!isBannerGetSuccess)
                mPresenter.getBanner(key);
        }
        mPresenter.getStoreList(key,sort_id,characteristic_id,city_code,district_code,ordering,"0","0",pageIndex,pageSize);
    }

    @Override
    protected int getItemType(int position) {
        // Positions are fixed by notifyRecycler's count: with 10 stores and an open menu the count
        // is 13, so 0 is banner, 1 filter, 2 to 11 stores and 12 the spacer.
        if(position == 0){
            return ITEM_TYPE_BANNER;
        }else if (position == 1){
            return ITEM_TYPE_FILTER;
        }else if (position == getDataCount() - 1  && isFilterMenuOpen){
            return ITEM_TYPE_SPACE;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_BANNER) {
            // Inflated without a parent, so each holder constructor sets its own RecyclerView
            // layout params.
            return new BannerViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_banner,null));
        }else if (viewType == ITEM_TYPE_FILTER) {
            // The option listeners write tab labels through this reference, so it points at the
            // most recently created filter holder.
            mFilterHolder = new FilterViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_filter,null));
            return mFilterHolder;
        }else if (viewType == ITEM_TYPE_NORMAL){
            return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_food,null));
        }
        return new SpaceViewHolder(new View(getContext()));
    }


    @Override
    public void onBannerListGetSuccess(ArrayList<Banner> list) {
        isBannerGetSuccess = true;
        mBannerList.clear();
        mBannerList.addAll(list);
        notifyRecycler();
    }

    @Override
    public void onBannerListGetFailed(Error error) {
        Toast.makeText(getContext(),error.message,Toast.LENGTH_SHORT).show();
        notifyRecycler();
    }

    @Override
    public void onFilterGetSuccess(FilterEty filter) {
        isFilterGetSuccess = true;
        views[0] = new DropDownListView(getContext(),filter.getSort_list(),sortListener);
        views[1] = new DropDownListView(getContext(),filter.getCharacteristic_list(),characteristicListener);
        views[2] = new DropDownExpandListView(getContext(),filter.getRange_list(),districtListener);
        views[3] = new DropDownListView(getContext(),filter.getOrder_list(),orderListener);
        mDropDownMenu.setupData(tabs,views);
    }

    @Override
    public void onFilterGetFailed(Error error) {

    }

    @Override
    public void onDataListGetSuccess(ArrayList data) {
        // The next load asks for the following page; a short page such as 7 rows against a
        // pageSize of 10 turns load-more off, while a full page of 10 keeps it on.
        pageIndex++;
        mDataList.addAll(data);
        if (data.size() < pageSize){
            mRecycler.enableLoadMore(false);
        }else {
            mRecycler.enableLoadMore(true);
        }
        notifyRecycler();
    }

    @Override
    public void onDataListGetFailed(Error error) {
        Toast.makeText(getContext(),error.message,Toast.LENGTH_SHORT).show();
        notifyRecycler();
    }

    private void notifyRecycler(){
        // Every banner and store-list callback passes through here, so the first reply of either
        // kind closes the initial dialog.
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        // Positions 0 and 1 are always the banner and the filter bar, so the count is 2 plus the
        // loaded stores. With 10 stores this gives 12 rows, and stores sit at positions 2 to 11.
        // An open filter menu keeps its spacer row until onMenuDismiss removes it.
        setDataCount(2 + mDataList.size() + (isFilterMenuOpen ? 1 : 0));
        // A full rebind, so the banner row picks up newly arrived banners and store rows their new
        // data.
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
    }

    @Override
    public void onMenuDismiss() {
        ((LinearLayoutManager)mRecycler.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(0,0);
        // A menu opened from the floating bar added no spacer, so there is none to remove.
        if (!isFilterMenuOpen) return;
        isFilterMenuOpen = false;
        int dataCount = getDataCount();
        // This undoes the spacer inserted in FilterViewHolder.onClick. The count drops by one and
        // the removal is reported at the spacer's index, the old last index.
        setDataCount(dataCount - 1);
        mAdapter.notifyItemRemoved(dataCount - 1);
    }

    @Override
    public boolean enableLazyLoad() {
        return true;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    /**
     * Each listener below records its selection in a filter field, shows the option name on the
     * inline tab, and asks mRecycler to refresh so the list reloads with the new value.
     */
    private OnSelectChangedListener<FilterEty.option> sortListener = new OnSelectChangedListener<FilterEty.option>() {
        @Override
        public void onSelectChanged(FilterEty.option option) {
            mFilterHolder.mTab1.setLabelText(option.getName());
            sort_id = option.getId();
            mRecycler.setRefreshing();
        }
    };

    private OnSelectChangedListener<FilterEty.option> characteristicListener = new OnSelectChangedListener<FilterEty.option>() {
        @Override
        public void onSelectChanged(FilterEty.option option) {
            mFilterHolder.mTab2.setLabelText(option.getName());
            characteristic_id = option.getId();
            mRecycler.setRefreshing();
        }
    };

    private OnSelectChangedListener<FilterEty.district> districtListener = new OnSelectChangedListener<FilterEty.district>() {
        @Override
        public void onSelectChanged(FilterEty.district range) {
            // A district sets both the city code and the district code sent with the store
            // request.
            mFilterHolder.mTab3.setLabelText(range.getDistrict());
            city_code = range.getCity_code();
            district_code = range.getDistrict_code();
            mRecycler.setRefreshing();
        }
    };

    private OnSelectChangedListener<FilterEty.order> orderListener = new OnSelectChangedListener<FilterEty.order>() {
        @Override
        public void onSelectChanged(FilterEty.order order) {
            // The ordering value is used both as the tab label and as the parameter sent.
            mFilterHolder.mTab4.setLabelText(order.getOrdering());
            ordering = order.getOrdering();
            mRecycler.setRefreshing();
        }
    };

    /**
     * Row 0: a BannerView fed from mBannerList.
     */
    private class BannerViewHolder extends BaseViewHolder implements BannerView.OnBannerItemClickListener {

        BannerView mBannerView;
        BannerViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
            mBannerView = itemView.findViewById(R.id.mBannerView);
            mBannerView.setPagerLayout(R.layout.banner_item_home);
            mBannerView.setOnBannerItemClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Nothing is bound until banners arrive; onBannerListGetSuccess then rebinds every row
            // and this fills the pager.
            if (mBannerList == null || mBannerList.size() == 0)
                return;
            mBannerView.setUpData(mBannerList);
            mBannerView.onStart();
        }

        @Override
        public void onBannerClick(int position,Banner banner) {
            Intent intent = new Intent(getContext(), StoreDetailEatActivity.class);
            // Opens the store detail screen with the target id of the banner at the clicked
            // position as the "id" extra.
            intent.putExtra("id",mBannerList.get(position).getTarget_id());
            startActivity(intent);
        }
    }

    /**
     * Row 1: the inline filter bar whose four tabs open the matching menus in mDropDownMenu.
     */
    private class FilterViewHolder extends BaseViewHolder implements View.OnClickListener{

        private DropDownMenuTab mTab1;
        private DropDownMenuTab mTab2;
        private DropDownMenuTab mTab3;
        private DropDownMenuTab mTab4;

        FilterViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
            mTab1 = itemView.findViewById(R.id.mDropDownMenuTab1);
            mTab2 = itemView.findViewById(R.id.mDropDownMenuTab2);
            mTab3 = itemView.findViewById(R.id.mDropDownMenuTab3);
            mTab4 = itemView.findViewById(R.id.mDropDownMenuTab4);
            mTab1.setOnClickListener(this);
            mTab2.setOnClickListener(this);
            mTab3.setOnClickListener(this);
            mTab4.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.mDropDownMenuTab1 : mDropDownMenu.switchMenu(0); break;
                case R.id.mDropDownMenuTab2 : mDropDownMenu.switchMenu(1); break;
                case R.id.mDropDownMenuTab3 : mDropDownMenu.switchMenu(2); break;
                case R.id.mDropDownMenuTab4 : mDropDownMenu.switchMenu(3); break;
            }
            isFilterMenuOpen = true;
            int dataCount = getDataCount();
            setDataCount(dataCount + 1);
            mAdapter.notifyItemInserted(dataCount);
            ((LinearLayoutManager)mRecycler.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(1,0);
        }
    }

    /**
     * Store rows, bound from mDataList and opening the detail screen on tap.
     */
    private class NormalViewHolder extends BaseViewHolder implements View.OnClickListener {

        private SellerEty data;
        ImageView mCoverIv;
        TextView mStoreNameTv;
        TextView mCostTv;
        TextView mRatingTv;
        TextView mLocationTv;
        TextView mDistanceTv;
        RatingBar mRatingBar;
        LinearLayout mTagContainer;

        NormalViewHolder(View itemView) {
            super(itemView);
            mCoverIv = itemView.findViewById(R.id.mItemStoreCoverIv);
            mStoreNameTv = itemView.findViewById(R.id.mItemStoreNameTv);
            mCostTv = itemView.findViewById(R.id.mItemStoreCostTv);
            mRatingTv = itemView.findViewById(R.id.mItemRatingTv);
            mLocationTv = itemView.findViewById(R.id.mItemStoreLocationTv);
            mDistanceTv = itemView.findViewById(R.id.mItemDistanceTv);
            mRatingBar = itemView.findViewById(R.id.mItemRatingBar);
            mTagContainer = itemView.findViewById(R.id.mItemTagContainer);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            if (mDataList == null || mDataList.size() == 0)
                return;
            // Rows 0 and 1 are the banner and filter bar, so row 2 maps to store 0 and row 11 to
            // store 9.
            data = mDataList.get(position - 2);
            Glide.with(getContext()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder)).load(data.getCover()).into(mCoverIv);
            mStoreNameTv.setText(data.getBrands());
            mCostTv.setText("人均：" + data.getAverage_price());
            mRatingTv.setText(String.valueOf(data.getEvaluate()));
            mLocationTv.setText(data.getAddress());
            mDistanceTv.setText(data.getDistance());
            mRatingBar.setRating(data.getEvaluate());
            // Cleared on every bind so a recycled row shows no tags from a store it displayed
            // earlier.
            mTagContainer.removeAllViews();
        }

        /**
         * Builds a pill-shaped tag 20dp high with a 10dp corner radius, half the height, so its
         * ends are fully round; it has 5dp side padding and a 10dp gap to its right.
         */
        private View createTag(String tag,int color) {
            TagView tagView = new TagView(getContext());
            int paddingHorizontal = ScreenUtils.dp2px(getContext(),5);
            tagView.setPadding(paddingHorizontal,0,paddingHorizontal,0);
            int height = ScreenUtils.dp2px(getContext(),20);
            tagView.setRadius(height/2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height);
            layoutParams.rightMargin = ScreenUtils.dp2px(getContext(),10);
            tagView.setLayoutParams(layoutParams);
            tagView.setText(tag);
            tagView.setColor(color);
            return tagView;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), StoreDetailEatActivity.class);
            // Uses the store saved at the last bind, so the id matches what the row shows.
            intent.putExtra("id",data.getId());
            startActivity(intent);
        }
    }

    /**
     * Spacer row: an empty view as tall as the screen, added only while a menu opened from the
     * inline bar is showing.
     */
    class SpaceViewHolder extends BaseViewHolder{

        public SpaceViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, ScreenUtils.getScreenHeight(getContext())));
        }

        @Override
        public void onBindViewHolder(int position) {

        }
    }
}
