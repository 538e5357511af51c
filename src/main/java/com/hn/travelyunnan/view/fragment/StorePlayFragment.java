/*
 * Shows a pull-to-refresh list of sellers for the "play" key, led by a banner row and a filter-bar
 * row, with a floating drop-down menu above the list. initializeData shows a loading dialog and
 * calls onRefresh(1), which asks the presenter for a page of sellers, and also for filter options
 * and banners until each has once loaded. The IStoreView callbacks fill mBannerList, the menu
 * views or mDataList, and then call notifyRecycler, which sets the row count and ends the refresh.
 * Picking a menu option stores its value in a query field and sets the list refreshing. Tapping a
 * filter-bar tab sets isFilterMenuOpen and appends a filler row, which onMenuDismiss removes
 * again.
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
import com.hn.travelyunnan.view.activity.StoreDetailPlayActivity;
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

/**
 * 游玩商家列表Fragment
 */

public class StorePlayFragment extends BaseListFragment<SellerEty, StorePresenter> implements IStoreView, ITabFragment, DropDownMenuView.OnMenuDismissListener {

    /**
     * View types returned by getItemType: row 0 is the banner, row 1 the filter bar, the last row
     * a filler while a menu is open, and every other row a seller.
     */
    private static final int ITEM_TYPE_BANNER = 0;
    private static final int ITEM_TYPE_FILTER = 1;
    private static final int ITEM_TYPE_NORMAL = 2;
    private static final int ITEM_TYPE_SPACE = 3;
    /**
     * Set once the filter options or banners have loaded, so a later onRefresh(1) skips requesting
     * them; a failed request leaves the flag false and the next full refresh asks again.
     */
    private boolean isFilterGetSuccess;
    private boolean isBannerGetSuccess;

    private LoadingDialog mLoadingDialog;

    /**
     * Replaced each time getViewHolder creates the filter-bar row; the selection listeners write
     * the chosen label into its tabs, so they need that row to have been created.
     */
    private FilterViewHolder mFilterHolder;
    /**
     * Next page to request; a full refresh resets it to 1 and each page that loads advances it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Query fields sent with every getStoreList call; key also selects the filter options and
     * banners, and the "0" and empty defaults stay until a menu option replaces them.
     */
    private String key = "play";
    private String sort_id = "0";
    private String characteristic_id = "0";
    private String city_code = "";
    private String district_code = "";
    private String ordering = "0";
    private DropDownMenuView mDropDownMenu;
    /**
     * True while a filter-bar tab has opened the menu, which means a filler row is counted at the
     * end of the list.
     */
    private boolean isFilterMenuOpen;

    private ArrayList<Banner> mBannerList=new ArrayList<>();

    /**
     * Labels for the four menu tabs; views holds one drop-down view per tab in the same order,
     * filled in onFilterGetSuccess.
     */
    private String tabs[] = new String[]{"全部", "特色", "附近", "智能排序"};
    private IDropDownView[] views = new IDropDownView[tabs.length];

    /**
     * Each listener shows the picked label on its filter-bar tab, stores the picked value in its
     * query field and sets the list refreshing.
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

    /**
     * The district option sets both codes together, so city and district always come from the same
     * choice.
     */
    private OnSelectChangedListener<FilterEty.district> districtListener = new OnSelectChangedListener<FilterEty.district>() {
        @Override
        public void onSelectChanged(FilterEty.district district) {
            mFilterHolder.mTab3.setLabelText(district.getDistrict());
            city_code = district.getCity_code();
            district_code = district.getDistrict_code();
            mRecycler.setRefreshing();
        }
    };

    /**
     * The order option supplies one value used both as the tab label and as ordering.
     */
    private OnSelectChangedListener<FilterEty.order> orderListener = new OnSelectChangedListener<FilterEty.order>() {
        @Override
        public void onSelectChanged(FilterEty.order order) {
            mFilterHolder.mTab4.setLabelText(order.getOrdering());
            ordering = order.getOrdering();
            mRecycler.setRefreshing();
        }
    };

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
        mDropDownMenu=view.findViewById(R.id.mDropDownMenu);
        mDropDownMenu.setVisibility(View.GONE);
        mDropDownMenu.setOnMenuDismissListener(this);

        // All item animations last zero time, so the filler row's insert and removal, and the full
        // rebinds, apply without animation.
        mRecycler.getRecyclerView().getItemAnimator().setAddDuration(0);
        mRecycler.getRecyclerView().getItemAnimator().setChangeDuration(0);
        mRecycler.getRecyclerView().getItemAnimator().setMoveDuration(0);
        mRecycler.getRecyclerView().getItemAnimator().setRemoveDuration(0);

        mRecycler.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The floating menu shows once row 0, the banner, is no longer the first visible
                // row, and hides while the banner is first.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = manager.findFirstVisibleItemPosition();
                if (position >= 1){
                 mDropDownMenu.setVisibility(View.VISIBLE);
                }else {
                    mDropDownMenu.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initializeData() {
        // Dismissed by the first notifyRecycler call, which comes from whichever banner or seller
        // callback arrives first.
        mLoadingDialog=new LoadingDialog(getContext());
        mLoadingDialog.show();
        onRefresh(1);
    }

    @Override
    public void onRefresh(int type) {
        // Type 1 is a full reload: page 1, an emptied seller list, and filter options and banners
        // fetched if not yet loaded; any other type requests the next page at the current
        // pageIndex and keeps held sellers.
        if (type == 1) {
            pageIndex = 1;
            mDataList.clear();

            if (!isFilterGetSuccess) {
                mPresenter.getFilterOptions(key);
            }

            if (!isBannerGetSuccess){
                mPresenter.getBanner(key);
            }
        }
        mPresenter.getStoreList(key, sort_id, characteristic_id, city_code, district_code, ordering, "0", "0", pageIndex, pageSize);
    }

    @Override
    protected int getItemType(int position) {
        // Positions count the two fixed rows, so with 10 sellers rows 2 to 11 are sellers and,
        // with the menu open, row 12 is the filler.
        if (position == 0) return ITEM_TYPE_BANNER;
        if (position == 1) return ITEM_TYPE_FILTER;
        // while the filter menu is open, the last item is a filler so the list can scroll the filter to the top
        if (position == getDataCount() - 1 && isFilterMenuOpen)
            return ITEM_TYPE_SPACE;
        return ITEM_TYPE_NORMAL;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE_BANNER) {
            return new BannerViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_banner, null));
        } else if (viewType == ITEM_TYPE_FILTER) {
            mFilterHolder = new FilterViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_filter, null));
            return mFilterHolder;
        } else if (viewType == ITEM_TYPE_NORMAL) {
            return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_food, null));
        } else {
            // Any other type, which is the filler, gets a bare View sized in SpaceViewHolder.
            return new SpaceViewHolder(new View(getContext()));
        }
    }

    @Override
    public void onBannerListGetSuccess(ArrayList<Banner> dataList) {
        // Replaces the held banners rather than appending, so each load shows only the latest set.
        isBannerGetSuccess=true;
        mBannerList.clear();
        mBannerList.addAll(dataList);
        notifyRecycler();
    }

    @Override
    public void onBannerListGetFailed(Error error) {
        // A failure still calls notifyRecycler, so the loading dialog closes and the refresh ends.
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
        notifyRecycler();
    }

    class SpaceViewHolder extends BaseViewHolder {

        public SpaceViewHolder(View view) {
            super(view);
            // Its height is the screen height, so even a short list has room below the filter bar.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.getScreenHeight(getContext())));
        }

        @Override
        public void onBindViewHolder(int position) {

        }
    }

    @Override
    public void onFilterGetSuccess(FilterEty filterEty) {
        // Builds one drop-down view per tab in the order of tabs; the third is an expandable list
        // for the range options, and setupData hands the labels and views to the floating menu.
        isFilterGetSuccess=true;
        views[0] = new DropDownListView(getContext(), filterEty.getSort_list(), sortListener);
        views[1] = new DropDownListView(getContext(), filterEty.getCharacteristic_list(), characteristicListener);
        views[2] = new DropDownExpandListView(getContext(), filterEty.getRange_list(), districtListener);
        views[3] = new DropDownListView(getContext(), filterEty.getOrder_list(), orderListener);

        mDropDownMenu.setupData(tabs, views);
    }

    @Override
    public void onFilterGetFailed(Error error) {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataListGetSuccess(ArrayList list) {
        // pageIndex advances only after a page arrives, so a failed load retries the same page; a
        // page shorter than pageSize, for example 7 of 10, turns load-more off.
        pageIndex++;
        mDataList.addAll(list);
        if (list.size() < pageSize) {
            mRecycler.enableLoadMore(false);
        } else {
            mRecycler.enableLoadMore(true);
        }
        notifyRecycler();
    }

    @Override
    public void onDataListGetFailed(Error error) {
        Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
        notifyRecycler();
    }

    private void notifyRecycler() {
        // Called by all four banner and seller callbacks; the first call closes the loading
        // dialog.
        if (mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        // The count is the two fixed rows plus the sellers. For example, 10 sellers give 12 rows.
        // An open menu keeps its filler row until onMenuDismiss removes it.
        setDataCount(2 + mDataList.size() + (isFilterMenuOpen ? 1 : 0));
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
    }

    @Override
    public void onMenuDismiss() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycler.getRecyclerView().getLayoutManager();
        // Scrolls back to the banner whether or not the menu was opened from the filter bar.
        layoutManager.scrollToPositionWithOffset(0, 0);
        // A menu opened from the floating bar added no filler row, so there is none to remove.
        if (!isFilterMenuOpen) return;
        isFilterMenuOpen = false;
        // The filler is the last row, at count - 1, so only that single row is reported removed.
        int count = getDataCount();
        setDataCount(count - 1);
        mAdapter.notifyItemRemoved(count - 1);
    }

    private class BannerViewHolder extends BaseViewHolder implements BannerView.OnBannerItemClickListener {

        BannerView mBannerView;

        public BannerViewHolder(View view) {
            super(view);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mBannerView = view.findViewById(R.id.mBannerView);
            mBannerView.setPagerLayout(R.layout.banner_item_home);
            mBannerView.setOnBannerItemClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // An empty banner list leaves the view unbound; notifyRecycler rebinds it once banners
            // arrive.
            if (mBannerList == null || mBannerList.size() == 0) return;
            mBannerView.setUpData(mBannerList);
            mBannerView.onStart();
        }

        @Override
        public void onBannerClick(int position, Banner banner) {
            Intent intent = new Intent(getContext(), StoreDetailPlayActivity.class);
            // Opens the detail screen with the banner's target id under the extra key "id", the
            // same key the seller rows use.
            intent.putExtra("id", mBannerList.get(position).getTarget_id());
            startActivity(intent);
        }
    }

    private class NormalViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView mCoverIv;
        TextView mStoreNameTv;
        TextView mCostTv;
        TextView mRatingTv;
        TextView mLocationTv;
        TextView mDistanceTv;
        RatingBar mRatingBar;
        LinearLayout mTagContainer;

        /**
         * Seller bound most recently; onClick reads it, so a tap opens the seller shown in this
         * row.
         */
        private SellerEty data;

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
            if (mDataList == null || mDataList.size() == 0) return;
            // Seller rows start at position 2, so position 2 maps to mDataList index 0.
            data = mDataList.get(position - 2);
            mStoreNameTv.setText(data.getBrands());
            mCostTv.setText("人均：" + data.getAverage_price());
            mRatingTv.setText(String.valueOf(data.getEvaluate()));
            mLocationTv = itemView.findViewById(R.id.mItemStoreLocationTv);
            mDistanceTv = itemView.findViewById(R.id.mItemDistanceTv);
            mRatingBar.setRating(data.getEvaluate());
            Glide.with(getContext()).applyDefaultRequestOptions(new RequestOptions()
                    .placeholder(R.mipmap.pic_placeholder)).load(data.getCover()).into(mCoverIv);
            mTagContainer.removeAllViews();
        }

        /**
         * Builds a pill-shaped tag: 20 dp tall with a 10 dp radius, 5 dp side padding and a 10 dp
         * right margin.
         */
        private View createTag(String tag, int color) {
            final TagView tagView = new TagView(getContext());
            int padding = ScreenUtils.dp2px(getContext(), 5);
            tagView.setPadding(padding, 0, padding, 0);
            int height = ScreenUtils.dp2px(getContext(), 20);
            tagView.setRadius(height / 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            params.rightMargin = ScreenUtils.dp2px(getContext(), 10);
            tagView.setLayoutParams(params);
            tagView.setText(tag);
            tagView.setColor(color);
            return tagView;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), StoreDetailPlayActivity.class);
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }

    private class FilterViewHolder extends BaseViewHolder implements View.OnClickListener {

        private DropDownMenuTab mTab1;
        private DropDownMenuTab mTab2;
        private DropDownMenuTab mTab3;
        private DropDownMenuTab mTab4;

        FilterViewHolder(View view) {
            super(view);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTab1 = view.findViewById(R.id.mDropDownMenuTab1);
            mTab2 = view.findViewById(R.id.mDropDownMenuTab2);
            mTab3 = view.findViewById(R.id.mDropDownMenuTab3);
            mTab4 = view.findViewById(R.id.mDropDownMenuTab4);
            mTab1.setOnClickListener(this);
            mTab2.setOnClickListener(this);
            mTab3.setOnClickListener(this);
            mTab4.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {

        }

        @Override
        public void onClick(View view) {
            // Each tab opens the floating menu at its index, 0 to 3, matching the order of tabs.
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
                default:
                    break;
            }
            // Opening a menu adds the filler row at the end, then scrolls row 1, the filter bar,
            // to the top of the list.
            isFilterMenuOpen = true;
            int count = getDataCount();
            setDataCount(count + 1);
            mAdapter.notifyItemInserted(count);

            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycler.getRecyclerView().getLayoutManager();
            layoutManager.scrollToPositionWithOffset(1, 0);
        }
    }

    @Override
    public boolean enableLazyLoad() {
        return true;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
