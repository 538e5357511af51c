/*
 * Shows a paged, filterable list of hotel stores in a RecyclerView whose first two positions are a
 * banner and a filter tab row, followed by one row per SellerEty. initializeData opens a loading
 * dialog and calls onRefresh(1), which resets paging and asks the presenter for filter options and
 * banners (until each has succeeded once) and for the first page of stores. The presenter's banner
 * and store-list callbacks fill mBannerList or mDataList and go through notifyRecycler, which
 * recomputes the item count and closes the dialog. Filter listeners copy the picked option into
 * the query fields and start a refresh. Opening a menu from the in-list tab row appends a
 * screen-tall space item so the filter row can scroll to the top, onMenuDismiss removes it, and a
 * floating copy of the menu appears once the banner scrolls out of view.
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
import com.hn.travelyunnan.interfaces.view.IStoreView;
import com.hn.travelyunnan.presenter.StorePresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.view.activity.StoreDetailHotelActivity;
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
import java.util.HashMap;

/**
 * 住宿列表
 */
public class StoreHotelFragment extends BaseListFragment<SellerEty, StorePresenter> implements IStoreView, ITabFragment, DropDownMenuView.OnMenuDismissListener {
    /**
     * View types returned by getItemType: BANNER and FILTER sit at positions 0 and 1, SPACE only
     * at the last position while isFilterMenuOpen is set, and NORMAL everywhere else.
     */
    private static final int ITEM_TYPE_BANNER = 0;
    private static final int ITEM_TYPE_FILTER = 1;
    private static final int ITEM_TYPE_NORMAL = 2;
    private static final int ITEM_TYPE_SPACE = 3;

    private LoadingDialog mLoadingDialog;
    private DropDownMenuView mDropDownMenu;

    /**
     * Set once the banners arrive, so later full refreshes skip the banner request.
     */
    private boolean isBannerGetSuccess;
    private boolean isFilterGetSuccess;   //筛选器信息是否已经加载完毕

    /**
     * Page to request next; onRefresh(1) resets it to 1 and each successful page adds one.
     */
    private int pageIndex = 1;
    /**
     * A returned page shorter than this turns load-more off.
     */
    private int pageSize = 10;
    /**
     * Query values sent with every getStoreList call; these starting values are used until a
     * filter selection replaces them.
     */
    private String key = "hotel";
    private String sort_id = "0";
    private String characteristic_id = "0";
    private String city_code = "";
    private String district_code = "";
    private String ordering = "0";
    private String low_price = "0";
    private String high_price = "0";

    /**
     * Kept so the filter listeners can set the tab labels; assigned when the adapter creates the
     * filter row.
     */
    private FilterViewHolder mFilterHolder;
    private ArrayList<Banner> mBannerList = new ArrayList<>();

    private boolean isFilterMenuOpen;   //筛选器的筛选项部分是否打开

    @Override
    protected View setUpContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_store_list_eat, container, false);
    }

    @Override
    protected StorePresenter initializePresenter() {
        return new StorePresenter(this);
    }

    @Override
    protected void initializeView(View view) {
        super.initializeView(view);

        mDropDownMenu = view.findViewById(R.id.mDropDownMenu);
        // Hidden at start; the scroll listener below decides when it shows.
        mDropDownMenu.setVisibility(View.GONE);
        // Lets onMenuDismiss scroll the list back and drop the space item when this menu closes.
        mDropDownMenu.setOnMenuDismissListener(this);

        //去掉RecyclerView item刷新的动画（闪烁）
        mRecycler.getRecyclerView().getItemAnimator().setAddDuration(0);
        mRecycler.getRecyclerView().getItemAnimator().setChangeDuration(0);
        mRecycler.getRecyclerView().getItemAnimator().setMoveDuration(0);
        mRecycler.getRecyclerView().getItemAnimator().setRemoveDuration(0);

        //监听列表view
        mRecycler.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the banner at position 0 has scrolled out, the first visible item is the
                // filter row or later, so the floating menu is shown in its place; back at
                // position 0 it is hidden again. The cast assumes a LinearLayoutManager.
                int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (pos >= 1) {
                    mDropDownMenu.setVisibility(View.VISIBLE);
                }else {
                    mDropDownMenu.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initializeData() {
        // Closed in notifyRecycler, which each banner and store-list callback calls, whether it
        // succeeds or fails.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
        onRefresh(1);
    }


    @Override
    public void onRefresh(int type) {
        // Type 1 is a full refresh that resets the page and clears the list; any other type loads
        // the next page, e.g. after two pages pageIndex is 3, so page 3 is requested.
        if (type == 1) {
            pageIndex = 1;
            mDataList.clear();
            // Filter options and banners are requested only until they succeed once, so a failed
            // fetch is tried again on the next full refresh.
            if (!isFilterGetSuccess) {
                mPresenter.getFilterOptions(key);
            }
            if (!isBannerGetSuccess) {
                mPresenter.getBanner(key);
            }
        }
        // Always sent with the current filter values, so a filter change followed by a refresh
        // reloads with them.
        mPresenter.getStoreList(key, sort_id, characteristic_id, city_code, district_code, ordering, low_price, high_price, pageIndex, pageSize);
    }

    @Override
    protected int getItemType(int position) {
        // Example: with 10 stores and the menu open the count is 13, so position 0 is the banner,
        // 1 the filter row, 2 to 11 the stores and 12 the space item.
        if (position == 0) {
            return ITEM_TYPE_BANNER;
        }else if (position == 1) {
            return ITEM_TYPE_FILTER;
        }else if (position == getDataCount() - 1 && isFilterMenuOpen) {   //如果筛选器展开，则在最后一项增加一个位置
            return ITEM_TYPE_SPACE;
        }
        return ITEM_TYPE_NORMAL;
    }


    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_BANNER) {
            // Inflated without a parent, so the banner and filter holders set their own
            // RecyclerView layout params.
            return new BannerViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_banner, null));
        }else if (viewType == ITEM_TYPE_FILTER) {
            // Replaced whenever the adapter creates a new filter row, so the listeners label the
            // current one.
            mFilterHolder = new FilterViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_filter, null));
            return mFilterHolder;
        }else if (viewType == ITEM_TYPE_NORMAL) {
            return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_food, null));
        }else {
            // A bare View whose height SpaceViewHolder sets to the screen height.
            return new SpaceViewHolder(new View(getContext()));
        }
    }

    @Override
    public void onBannerListGetSuccess(ArrayList<Banner> data) {
        // Marking success stops onRefresh from asking for banners again.
        isBannerGetSuccess = true;
        mBannerList.clear();
        mBannerList.addAll(data);
        notifyRecycler();
    }

    @Override
    public void onBannerListGetFailed(com.hn.travelyunnan.interfaces.listener.Error error) {
        // Shows the message but still calls notifyRecycler, so the dialog closes and the refresh
        // ends.
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
        notifyRecycler();
    }

    @Override
    public void onFilterGetSuccess(FilterEty data) {
        isFilterGetSuccess = true;
        // The four panels are built in the same order as tabs, so index i here matches
        // switchMenu(i) in FilterViewHolder.onClick.
        views[0] = new DropDownExpandListView(getContext(), data.getRange_list(), districtListener);
        views[1] = new DropDownListView(getContext(), data.getCharacteristic_list(), characteristicListener);
        views[2] = new DropDownHotelScaleView(getContext(), data.getSort_list(), sortListener);     //住宿的筛选项有一个“档次”
        views[3] = new DropDownListView(getContext(), data.getOrder_list(), orderListener);
        mDropDownMenu.setupData(tabs, views);
    }

    @Override
    public void onFilterGetFailed(com.hn.travelyunnan.interfaces.listener.Error error) {

    }

    @Override
    public void onDataListGetSuccess(ArrayList list) {
        // Advanced only after a page arrives, so a failed load asks for the same page again.
        pageIndex++;
        mDataList.addAll(list);
        // With pageSize 10, a page of 7 means no more data and load-more is turned off; a full
        // page of 10 keeps it on.
        if (list.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        }else {
            mRecycler.enableLoadMore(true);
        }
        notifyRecycler();
    }

    @Override
    public void onDataListGetFailed(com.hn.travelyunnan.interfaces.listener.Error error) {
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
        notifyRecycler();
    }

    //RecyclerView的一些变更通知（数据，item个数，刷新状态）
    private void notifyRecycler() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Positions 0 and 1 hold the banner and the filter row, so data item n is drawn at
        // position n + 2. An open menu keeps its space item until onMenuDismiss removes it.
        setDataCount(2 + mDataList.size() + (isFilterMenuOpen ? 1 : 0));    //增加两个位置，一个放banner，一个放筛选器
        // A full rebind, which also rebinds the banner once mBannerList is filled.
        mAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh state for both success and failure paths.
        mRecycler.onRefreshCompleted();
    }

    @Override
    public boolean enableLazyLoad() {
        return true;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    //-----------------------------筛选器相关逻辑-----------------------------------
    private String[] tabs = {"附近", "特色", "档次", "智能排序"};
    /**
     * One dropdown panel per tab, filled in by onFilterGetSuccess.
     */
    private IDropDownView[] views = new IDropDownView[tabs.length];

    //筛选器-范围选择
    private OnSelectChangedListener<FilterEty.district> districtListener = new OnSelectChangedListener<FilterEty.district>() {
        @Override
        public void onSelectChanged(FilterEty.district data) {
            // Uses mFilterHolder, which exists once the adapter has created the filter row.
            mFilterHolder.mTab1.setLabelText(data.getDistrict());
            city_code = data.getCity_code();
            district_code = data.getDistrict_code();
            mRecycler.setRefreshing();  //数据发生变更，通过切换数据显示loading，然后更新数据
        }
    };

    //筛选器-特色选择
    private OnSelectChangedListener<FilterEty.option> characteristicListener = new OnSelectChangedListener<FilterEty.option>() {
        @Override
        public void onSelectChanged(FilterEty.option data) {
            mFilterHolder.mTab2.setLabelText(data.getName());
            characteristic_id = data.getId();
            mRecycler.setRefreshing();
        }
    };

    //筛选器-档次选择
    private OnSelectChangedListener<HashMap<String, Object>> sortListener = new OnSelectChangedListener<HashMap<String, Object>>() {
        @Override
        public void onSelectChanged(HashMap<String, Object> data) {
            // The scale panel reports a map; when "option" is absent, sort_id and the tab label
            // keep their old values while the price range is still updated.
            FilterEty.option option = (FilterEty.option) data.get("option");
            if (option != null) {
                sort_id = option.getId();
                mFilterHolder.mTab3.setLabelText(option.getName());
            }
            // Both price bounds are overwritten on every scale selection.
            low_price = (String) data.get("low_price");
            high_price = (String) data.get("high_price");
            mRecycler.setRefreshing();
        }
    };

    //筛选器-排序选择
    private OnSelectChangedListener<FilterEty.order> orderListener = new OnSelectChangedListener<FilterEty.order>() {
        @Override
        public void onSelectChanged(FilterEty.order data) {
            // The tab label shows the ordering value itself, the same string sent as ordering.
            mFilterHolder.mTab4.setLabelText(data.getOrdering());
            ordering = data.getOrdering();
            mRecycler.setRefreshing();
        }
    };

    private class FilterViewHolder extends BaseViewHolder implements View.OnClickListener {
        private DropDownMenuTab mTab1;
        private DropDownMenuTab mTab2;
        private DropDownMenuTab mTab3;
        private DropDownMenuTab mTab4;

        FilterViewHolder(View view) {
            super(view);
            // Full width so the four tabs span the list.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mTab1 = view.findViewById(R.id.mDropDownMenuTab1);
            mTab1.setLabelText("附近");
            mTab2 = view.findViewById(R.id.mDropDownMenuTab2);
            mTab2.setLabelText("特色");
            mTab3 = view.findViewById(R.id.mDropDownMenuTab3);
            mTab3.setLabelText("档次");
            mTab4 = view.findViewById(R.id.mDropDownMenuTab4);
            mTab4.setLabelText("智能排序");

            mTab1.setOnClickListener(this);
            mTab2.setOnClickListener(this);
            mTab3.setOnClickListener(this);
            mTab4.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Tab ids map to menu indexes 0 to 3, the same order as tabs and views.
            switch (view.getId()) {
                case R.id.mDropDownMenuTab1:
                    mDropDownMenu.switchMenu(0);
                    break;
                case R.id.mDropDownMenuTab2:
                    mDropDownMenu.switchMenu(1);
                    break;
                case R.id.mDropDownMenuTab3:
                    mDropDownMenu.switchMenu(2);
                    break;
                case R.id.mDropDownMenuTab4:
                    mDropDownMenu.switchMenu(3);
                    break;
            }

            // Appends the space item at index count, the old item count, and notifies only that
            // insertion so the other rows are not rebound.
            isFilterMenuOpen = true;
            int count = getDataCount();
            setDataCount(count+1);
            mAdapter.notifyItemInserted(count);

            //定位到筛选项
            LinearLayoutManager manager = (LinearLayoutManager) mRecycler.getRecyclerView().getLayoutManager();
            // Puts the filter row at the top; the screen-tall space item leaves enough content
            // below for this to work even with few stores.
            manager.scrollToPositionWithOffset(1, 0);
        }

        @Override
        public void onBindViewHolder(int position) {

        }
    }

    @Override
    public void onMenuDismiss() {
        LinearLayoutManager manager = (LinearLayoutManager) mRecycler.getRecyclerView().getLayoutManager();
        // Returns the list to the top on every dismiss.
        manager.scrollToPositionWithOffset(0, 0);
        //从列表中删除增加的位置
        // A menu opened from the floating mDropDownMenu added no space item, so there is none to
        // remove.
        if (!isFilterMenuOpen) return;
        isFilterMenuOpen = false;
        int count = getDataCount();
        // This undoes the single position added in FilterViewHolder.onClick, removing it at its
        // own index, the old last one.
        setDataCount(count-1);
        mAdapter.notifyItemRemoved(count-1);
    }

    //--------------------------------Item ViewHolder-----------------------------------
    //位置空间，把最后一项高度提高到屏幕高度，从而实现筛选器定位功能
    class SpaceViewHolder extends BaseViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
            // Full screen height, so even a short list has room to place the filter row at the
            // top.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, ScreenUtils.getScreenHeight(getContext())));
        }

        @Override
        public void onBindViewHolder(int position) {

        }
    }

    private class BannerViewHolder extends BaseViewHolder implements BannerView.OnBannerItemClickListener {
        BannerView mBannerView;

        public BannerViewHolder(View view) {
            super(view);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mBannerView = view.findViewById(R.id.mBannerView);
            // Layout used for each banner page.
            mBannerView.setPagerLayout(R.layout.banner_item_home);
            mBannerView.setOnBannerItemClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // With no banners yet the view is left unbound; notifyRecycler after a banner success
            // rebinds it.
            if (mBannerList == null || mBannerList.size() == 0) {
                return;
            }
            // Data is set and the banner restarted on every bind of this row.
            mBannerView.setUpData(mBannerList);
            mBannerView.onStart();
        }

        @Override
        public void onBannerClick(int position, Banner banner) {
            Intent intent = new Intent(getContext(), StoreDetailHotelActivity.class);
            // The position reads from mBannerList, so it assumes the pager shows the banners in the
            // same order.
            intent.putExtra("id", mBannerList.get(position).getTarget_id());
            startActivity(intent);
        }
    }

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

        public NormalViewHolder(View view) {
            super(view);
            mCoverIv = view.findViewById(R.id.mItemStoreCoverIv);
            mStoreNameTv = view.findViewById(R.id.mItemStoreNameTv);
            mCostTv = view.findViewById(R.id.mItemStoreCostTv);
            mRatingTv = view.findViewById(R.id.mItemRatingTv);
            mLocationTv = view.findViewById(R.id.mItemStoreLocationTv);
            mDistanceTv = view.findViewById(R.id.mItemDistanceTv);
            mRatingBar = view.findViewById(R.id.mItemRatingBar);
            mTagContainer = view.findViewById(R.id.mItemTagContainer);
            view.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Without this guard, mDataList.get(position - 2) would throw when the list is empty.
            if (mDataList == null || mDataList.size() == 0) return;
            // Position 2 is the first store, index 0 of mDataList.
            data = mDataList.get(position - 2);
            mStoreNameTv.setText(data.getBrands());
            mCostTv.setText("人均：" + data.getAverage_price());
            mRatingTv.setText(String.valueOf(data.getEvaluate()));
            mLocationTv.setText(data.getAddress());
            mDistanceTv.setText(data.getDistance());
            mRatingBar.setRating(data.getEvaluate());
            // Shows the placeholder image until the cover loads.
            Glide.with(getContext())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                    .load(data.getCover())
                    .into(mCoverIv);

            // Clears tags left on a recycled row; none are added back here.
            mTagContainer.removeAllViews();
        }

        /**
         * Builds a pill-shaped tag: 20dp tall with a corner radius of half that height, 5dp side
         * padding and a 10dp right margin.
         */
        private View createTag(String content, int color) {
            TagView tagView = new TagView(getContext());
            int padding = ScreenUtils.dp2px(getContext(), 5);
            tagView.setPadding(padding, 0, padding, 0);
            int tagHeight = ScreenUtils.dp2px(getContext(), 20);
            tagView.setRadius(tagHeight / 2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tagHeight);
            lp.rightMargin = ScreenUtils.dp2px(getContext(), 10);
            tagView.setLayoutParams(lp);
            tagView.setText(content);
            tagView.setColor(color);
            return tagView;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), StoreDetailHotelActivity.class);
            // Opens the detail screen with the id of the SellerEty from this row's last bind.
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }
}
