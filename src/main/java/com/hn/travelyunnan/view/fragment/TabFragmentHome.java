/*
 * Runs the home tab as a paged list whose position 0 is a header and whose later positions each
 * show one normal block from mDataList. initializeData starts a location lookup (asking for
 * permission first if needed), creates two Glide request managers with different placeholders,
 * shows a loading dialog, asks the presenter for an update check, and reloads from the start.
 * Presenter callbacks store the header block's lists in fields and append normal blocks to
 * mDataList, and the data count is always blocks plus one. So adapter position p > 0 reads
 * mDataList index p - 1, and header binding reads fields that onHeaderBlockGetSuccess must already
 * have set.
 */
package com.hn.travelyunnan.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.core.ITabFragment;
import com.hn.travelyunnan.entity.HomeHeaderBlock;
import com.hn.travelyunnan.entity.HomeNormalBlock;
import com.hn.travelyunnan.entity.VersionInfoEty;
import com.hn.travelyunnan.interfaces.view.IHomeView;
import com.hn.travelyunnan.network.ApkDownloadManager;
import com.hn.travelyunnan.presenter.HomePresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.view.activity.RouteDetailActivity;
import com.hn.travelyunnan.view.activity.RouteListActivity;
import com.hn.travelyunnan.view.activity.ShowingDetailActivity;
import com.hn.travelyunnan.view.activity.StoreDetailEatActivity;
import com.hn.travelyunnan.view.activity.StoreDetailHotelActivity;
import com.hn.travelyunnan.view.activity.StoreDetailPlayActivity;
import com.hn.travelyunnan.view.activity.StoreListActivity;
import com.hn.travelyunnan.view.activity.VideoPlayerActivity;
import com.hn.travelyunnan.widget.banner.Banner;
import com.hn.travelyunnan.widget.banner.BannerView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.DividerItemDecoration;

import java.util.Arrays;
import java.util.List;

public class TabFragmentHome extends BaseListFragment<HomeNormalBlock, HomePresenter> implements ITabFragment, IHomeView, AMapLocationListener {
    /**
     * View type codes: getItemType returns HEADER for position 0 and NORMAL for every other
     * position, and getViewHolder returns null for any other code.
     */
    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_NORMAL = 3;

    /**
     * Header content, replaced whole by onHeaderBlockGetSuccess and read each time the header row
     * is bound.
     */
    private List<Banner> mBannerList;
    private List<HomeHeaderBlock.Route> mHotRouteList;
    private List<HomeHeaderBlock.Showing> mHotShowingList;
    private HomeHeaderBlock.Video mVideo;
    private LoadingDialog mLoadingDialog;
    private TextView mLocationTv;

    /**
     * Both managers are created in initializeData and differ only in their default placeholder;
     * every image load in the nested holders goes through one of them.
     */
    private RequestManager mCoverGlide;
    private RequestManager mAvatarGlide;

    @Override
    protected View setUpContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        return layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                // Inflating with a null parent drops the layout root's own size params, which is
                // why each holder constructor sets MATCH_PARENT by WRAP_CONTENT params itself.
                return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.list_item_home_header, null));
            case ITEM_TYPE_NORMAL:
                return new NormalViewHolder(getLayoutInflater().inflate(R.layout.list_item_home_normal, null));
            default:
                return null;
        }
    }

    @Override
    protected void initializeView(View rootView) {
        super.initializeView(rootView);

        // Created here and shown in initializeData; either data callback, success or failure,
        // dismisses it.
        mLoadingDialog = new LoadingDialog(getContext());
        mLocationTv = rootView.findViewById(R.id.mHomeLocationTv);
    }

    @Override
    protected void initializeData() {
        // This may only show the permission prompt, in which case the fix starts later from
        // onRequestPermissionsResult.
        getLocation();

        RequestOptions coverOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_placeholder);
        mCoverGlide = Glide.with(this).applyDefaultRequestOptions(coverOptions);

        RequestOptions avatarOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_user_default_photo);
        mAvatarGlide = Glide.with(this).applyDefaultRequestOptions(avatarOptions);

        // Shown before any request is sent; onNormalBlockGetSuccess and onDataGetFailed both
        // dismiss it.
        mLoadingDialog.show();
        mPresenter.checkAppUpdate();
        onRefresh(1);
    }

    @Override
    protected HomePresenter initializePresenter() {
        return new HomePresenter(this);
    }

    @Override
    public void onRefresh(int refreshType) {
        // 1: reload from the start, otherwise load the next page
        if (refreshType == 1) {
            // Cleared before the request so the new first page is not appended after old rows; the
            // header slot survives because it is counted separately as the +1.
            mDataList.clear();
            mPresenter.getData(true);
        } else {
            mPresenter.getData(false);
        }
    }

    // 定位相关 - start
    private static final int LOCATION_REQUEST_CODE = 10001;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    private void getLocation() {
        // Granted permission goes straight to startLocation; otherwise the fragment's own
        // requestPermissions is used, so the result comes back to this fragment's
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        } else {
            startLocation();
        }
    }

    private void startLocation() {
        mLocationOption = new AMapLocationClientOption();
        // One-shot mode: the listener gets a single result per start, and each call builds a new
        // client and option.
        mLocationOption.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only one permission is asked for; a denial
        // leaves the location text unchanged and starts nothing.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means a fix was found: the city is shown, the coordinates are shared
            // through the AppStatusTracker singleton, and the presenter logs latitude, longitude
            // and address. Any other code shows the failure text.
            if (aMapLocation.getErrorCode() == 0) {
                mLocationTv.setText(aMapLocation.getCity());
                AppStatusTracker.getInstance().setLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                mPresenter.sendLog(getContext(), String.valueOf(aMapLocation.getLatitude()), String.valueOf(aMapLocation.getLongitude()), aMapLocation.getAddress());
            } else {
                mLocationTv.setText("定位失败");
            }
        } else {
            mLocationTv.setText("定位失败");
        }
    }
    // 定位相关 - end

    @Override
    public void onHeaderBlockGetSuccess(HomeHeaderBlock headerBlock) {
        // Arrays.asList wraps each array as a fixed-size list; the header holder builds its rows
        // from these on every bind.
        mBannerList = Arrays.asList(headerBlock.getCarousel_array());
        mHotRouteList = Arrays.asList(headerBlock.getRoute_array());
        mHotShowingList = Arrays.asList(headerBlock.getShare_array());
        mVideo = headerBlock.getShare_video();
    }

    @Override
    public void onNormalBlockGetSuccess(HomeNormalBlock normalBlock) {
        // A null block or one with no banner dict ends paging: nothing is appended and load-more
        // is switched off. For example, two loaded blocks followed by an empty one leave mDataList
        // at 2 and the count at 3.
        if (normalBlock != null && normalBlock.getBanner_dict() != null) {
            mDataList.add(normalBlock);
            mRecycler.enableLoadMore(true);
        } else {
            mRecycler.enableLoadMore(false);
        }
        // The +1 reserves position 0 for the header; with 2 blocks the count is 3, and positions 1
        // and 2 read mDataList indices 0 and 1.
        setDataCount(mDataList.size() + 1);
        mAdapter.setEmptyViewHolderShown(false);
        mRecycler.onRefreshCompleted();
        mAdapter.notifyDataSetChanged();
        mLoadingDialog.dismiss();
    }


    @Override
    public void onDataGetFailed(com.hn.travelyunnan.interfaces.listener.Error error) {
        // A count of 1 leaves a single slot, shown with the empty-view flag on, whatever was
        // loaded before.
        setDataCount(1);
        mAdapter.setEmptyViewHolderShown(true);
        mRecycler.onRefreshCompleted();
        mAdapter.notifyDataSetChanged();
        mLoadingDialog.dismiss();
    }

    @Override
    public void onAppVersionInfoGetSuccess(final VersionInfoEty info) {
        // The local versionCode is compared as a string with the server's version_code, so any
        // difference shows the dialog: local 12 gives "12", which returns early against "12" but
        // prompts against "13" or "11".
        if (String.valueOf(getLocalVersion()).equals(info.version_code)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更新提醒").setMessage(info.instruction);

        // A forced update gets no cancel button, so the only button left starts the download.
        if (!info.forceUpdate)
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        // Starts the APK download from the server URL under a fixed file name; the click itself is
        // what closes the dialog.
        builder.setPositiveButton("下载并安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkDownloadManager manager = new ApkDownloadManager(getContext());
                manager.downloadAPK(info.download_url, "wanzhuancaiyun.apk");
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // Called after show so back-press and outside touches cannot dismiss a forced update
        // dialog.
        if (info.forceUpdate)
            dialog.setCancelable(false);
    }

    /**
     * Reads versionCode of this app's own package; returns 0 when the package lookup throws.
     */
    public int getLocalVersion() {
        int localVersion = 0;
        try {
            //获取包管理器
            PackageManager packageManager = getContext().getApplicationContext().getPackageManager();
            //获取包信息
            PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            //获取版本号
            localVersion = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * Sends the banner's target id as "id" to the detail screen matching its target type; an
     * unknown type returns before startActivity, so nothing opens.
     */
    private void onBannerClickResult(Banner banner) {
        Intent intent = new Intent();
        intent.putExtra("id", banner.getTarget_id());
        switch (banner.getTarget_type()) {
            case "seller_eat":
                intent.setClass(getContext(), StoreDetailEatActivity.class);
                break;
            case "seller_hotel":
                intent.setClass(getContext(), StoreDetailHotelActivity.class);
                break;
            case "seller_play":
                intent.setClass(getContext(), StoreDetailPlayActivity.class);
                break;
            case "tour_route":
                intent.setClass(getContext(), RouteDetailActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    // 头布局的ViewHolder
    class HeaderViewHolder extends BaseViewHolder implements View.OnClickListener, BannerView.OnBannerItemClickListener {
        /**
         * Header row: banner carousel, four menu buttons, a hot-route list built by hand in a
         * LinearLayout, a horizontal list of shared items and one video card. Binding reads the
         * fragment's header fields directly.
         */
        BannerView mBannerView;
        RecyclerView mRecyclerView;

        ImageView mVideoCoverIv;
        ImageView mVideoAuthorAvatarIv;
        TextView mVideoTitleTv;
        TextView mVideoAuthorNameTv;
        TextView mVideoSourceTv;

        // 热门精选
        ImageView mRecommendCoverIv;
        TextView mShowingTitleTv;
        RecommendShowingListAdapter mShowingListAdapter;

        // 热门路线
        LinearLayout mRouteListContainer;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            mBannerView = itemView.findViewById(R.id.mBannerView);
            // Sets the layout used for each banner page; banner clicks come back through
            // onBannerClick.
            mBannerView.setPagerLayout(R.layout.banner_item_home);
            mBannerView.setOnBannerItemClickListener(this);

            mRecommendCoverIv = itemView.findViewById(R.id.mHomeRecommendCoverIv);
            mVideoCoverIv = itemView.findViewById(R.id.mHomeRecommendVideoCoverIv);
            mVideoAuthorAvatarIv = itemView.findViewById(R.id.mHomeRecommendVideoAuthorAvatarIv);

            mShowingTitleTv = itemView.findViewById(R.id.mHomeRecommendShowingTitleTv);
            mVideoTitleTv = itemView.findViewById(R.id.mHomeRecommendVideoTitleTv);
            mVideoAuthorNameTv = itemView.findViewById(R.id.mHomeRecommendVideoAuthorNameTv);
            mVideoSourceTv = itemView.findViewById(R.id.mHomeRecommendVideoSourceTv);

            mRouteListContainer = itemView.findViewById(R.id.mHomeRecommendListContainer);
            mRecyclerView = itemView.findViewById(R.id.mRecyclerView);
            // Horizontal list with transparent dividers; it is made non-focusable so it does not
            // take focus inside the outer list.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_trasparent_horizontal_dp10, LinearLayoutManager.HORIZONTAL));
            mRecyclerView.setFocusable(false);

            itemView.findViewById(R.id.mHomeMenuEat).setOnClickListener(this);
            itemView.findViewById(R.id.mHomeMenuPlay).setOnClickListener(this);
            itemView.findViewById(R.id.mHomeMenuHotel).setOnClickListener(this);
            itemView.findViewById(R.id.mHomeMenuRoute).setOnClickListener(this);
            itemView.findViewById(R.id.mHomeRecommendVideoLayout).setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Old route rows are removed first because the holder can be bound again; without this
            // each bind would add a second copy of every route.
            mRouteListContainer.removeAllViews();
            for (HomeHeaderBlock.Route route : mHotRouteList) {
                RouteViewHolder holder = new RouteViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_home, null));
                holder.onBindViewHolder(route);
                mRouteListContainer.addView(holder.itemView);
            }

            // A new adapter over the current showing list is set on each bind, so the list always
            // reflects the latest header block.
            mRecyclerView.setAdapter(mShowingListAdapter = new RecommendShowingListAdapter(mHotShowingList));
            mShowingListAdapter.notifyDataSetChanged();

            // The banner gets the current list and is restarted on every bind.
            mBannerView.setUpData(mBannerList);
            mBannerView.onStart();

            mVideoTitleTv.setText(mVideo.getText());
            mCoverGlide.load(mVideo.getCover()).into(mVideoCoverIv);
            mAvatarGlide.load(mVideo.getAuthor_avatar()).into(mVideoAuthorAvatarIv);
            mVideoAuthorNameTv.setText(mVideo.getAuthor_name());
        }

        @Override
        public void onClick(View view) {
            // The intent starts as a store list, and the eat, play and hotel menus only add
            // "index" 0, 1 or 2. The video card and the route menu replace the target class, and
            // the video passes its cover and stream URL.
            Intent intent = new Intent(getContext(), StoreListActivity.class);
            switch (view.getId()) {
                case R.id.mHomeRecommendVideoLayout:
                    intent.setClass(getContext(), VideoPlayerActivity.class);
                    intent.putExtra("cover", mVideo.getCover());
                    intent.putExtra("url", mVideo.getVideo());
                    break;
                case R.id.mHomeMenuEat:
                    intent.putExtra("index", 0);
                    break;
                case R.id.mHomeMenuPlay:
                    intent.putExtra("index", 1);
                    break;
                case R.id.mHomeMenuHotel:
                    intent.putExtra("index", 2);
                    break;
                case R.id.mHomeMenuRoute:
                    intent.setClass(getContext(), RouteListActivity.class);
                    break;
                default:
                    break;
            }
            startActivity(intent);
        }

        @Override
        public void onBannerClick(int position, Banner banner) {
            onBannerClickResult(banner);
        }
    }

    /**
     * Normal row: one block's banner title and cover, a horizontal shared-item list and its route
     * rows; the cover click opens the banner's target.
     */
    class NormalViewHolder extends BaseViewHolder implements View.OnClickListener {

        TextView mBannerTitleTv;
        ImageView mBannerCoverIv;

        RecyclerView mRecyclerView;
        RecommendShowingListAdapter mShowingListAdapter;

        LinearLayout mListContainer;

        public NormalViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            mBannerTitleTv = itemView.findViewById(R.id.mItemBannerTitleTv);
            mBannerCoverIv = itemView.findViewById(R.id.mItemBannerCoverIv);
            mBannerCoverIv.setOnClickListener(this);
            mListContainer = itemView.findViewById(R.id.mItemNormalListContainer);
            mRecyclerView = itemView.findViewById(R.id.mRecyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_trasparent_horizontal_dp10, LinearLayoutManager.HORIZONTAL));
            mRecyclerView.setFocusable(false);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Position 0 is the header, so block p sits at mDataList index p - 1.
            HomeNormalBlock block = mDataList.get(position - 1);

            mBannerTitleTv.setText(block.getBanner_dict().getTitle());
            mCoverGlide.load(block.getBanner_dict().getImgUrl()).into(mBannerCoverIv);

            // Each bind gives the nested list a fresh adapter over this block's share array.
            mRecyclerView.setAdapter(mShowingListAdapter = new RecommendShowingListAdapter(Arrays.asList(block.getShare_array())));
            mShowingListAdapter.notifyDataSetChanged();

            // Cleared before adding so a rebound or recycled holder does not keep the previous
            // block's routes.
            mListContainer.removeAllViews();
            for (HomeHeaderBlock.Route route : mDataList.get(position - 1).getRoute_array()) {
                RouteViewHolder holder = new RouteViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_home, null));
                holder.onBindViewHolder(route);
                mListContainer.addView(holder.itemView);
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the banner belongs to whichever block the
            // holder currently shows; minus one skips the header.
            onBannerClickResult(mDataList.get(getAdapterPosition() - 1).getBanner_dict());
        }
    }

    /**
     * Shared by header and normal rows; each holder it creates keeps the same list reference so
     * clicks and edge margins can use it.
     */
    class RecommendShowingListAdapter extends RecyclerView.Adapter<RecommendShowingViewHolder> {

        List<HomeHeaderBlock.Showing> dataList;

        public RecommendShowingListAdapter(List<HomeHeaderBlock.Showing> dataList) {
            this.dataList = dataList;
        }

        @NonNull
        @Override
        public RecommendShowingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new RecommendShowingViewHolder(getLayoutInflater().inflate(R.layout.list_item_home_recommend_showing, null), dataList);
        }

        @Override
        public void onBindViewHolder(@NonNull RecommendShowingViewHolder viewHolder, int position) {
            viewHolder.onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    class RecommendShowingViewHolder extends BaseViewHolder implements View.OnClickListener {

        List<HomeHeaderBlock.Showing> dataList;

        ImageView mCoverIv;
        ImageView mAuthorAvatarIv;
        TextView mAuthorNameTv;

        RecommendShowingViewHolder(View itemView, List<HomeHeaderBlock.Showing> dataList) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.dataList = dataList;
            mCoverIv = itemView.findViewById(R.id.mItemShowingCoverIv);
            mAuthorAvatarIv = itemView.findViewById(R.id.mItemAuthorAvatarIv);
            mAuthorNameTv = itemView.findViewById(R.id.mItemAuthorNameTv);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Adds a 16dp left margin to the first item and a 16dp right margin to the last. With
            // 3 items, item 0 gets left, item 2 gets right and item 1 keeps its params; a single
            // item only gets the left margin because position 0 is checked first.
            if (position == 0) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                params.leftMargin = ScreenUtils.dp2px(getContext(), 16);
                itemView.setLayoutParams(params);
            } else if (position == dataList.size() - 1) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                params.rightMargin = ScreenUtils.dp2px(getContext(), 16);
                itemView.setLayoutParams(params);
            }

            HomeHeaderBlock.Showing item = dataList.get(position);
            mCoverGlide.load(item.getCover()).into(mCoverIv);
            mAvatarGlide.load(item.getAuthor_avatar()).into(mAuthorAvatarIv);
            mAuthorNameTv.setText(item.getAuthor_name());
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), ShowingDetailActivity.class);
            // getAdapterPosition gives the item's current index in this nested list, and its id is
            // passed as "id".
            intent.putExtra("id", dataList.get(getAdapterPosition()).getId());
            startActivity(intent);
        }
    }

    /**
     * Not a RecyclerView holder: a plain wrapper for a route row added by hand to a LinearLayout,
     * which keeps the route id for its own click.
     */
    class RouteViewHolder implements View.OnClickListener {
        View itemView;
        String id;

        TextView mTitleTv;
        TextView mDescTv;
        TextView mAuthorNameTv;
        ImageView mCoverIv;
        ImageView mAuthorAvatarIv;

        public RouteViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setOnClickListener(this);
            mTitleTv = itemView.findViewById(R.id.mItemRouteTitleTv);
            mDescTv = itemView.findViewById(R.id.mItemRouteDescTv);
            mAuthorNameTv = itemView.findViewById(R.id.mItemAuthorNameTv);
            mCoverIv = itemView.findViewById(R.id.mItemRouteCoverIv);
            mAuthorAvatarIv = itemView.findViewById(R.id.mItemAuthorAvatarIv);
        }

        public void onBindViewHolder(HomeHeaderBlock.Route route) {
            // Stored so onClick can open the matching route detail.
            id = route.getId();

            mTitleTv.setText(route.getTitle());
            mDescTv.setText(route.getDescribe());
            mAuthorNameTv.setText(route.getAuthor_name());
            mCoverGlide.load(route.getCover()).into(mCoverIv);
            mAvatarGlide.load(route.getAuthor_avatar()).into(mAuthorAvatarIv);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), RouteDetailActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    protected int getItemType(int position) {
        // Only position 0 is the header, which matches the +1 in the data counts set by the
        // callbacks.
        if (position == 0)
            return ITEM_TYPE_HEADER;
        else
            return ITEM_TYPE_NORMAL;
    }
}
