/*
 * Lets the user pick a place on an AMap map and returns it to the caller as an AddressEty under
 * the key "address" with result code 10003. Enabling the location layer makes the map activate
 * this location source, which starts the location client. Each time the camera stops moving, the
 * map centre is reverse-geocoded. A formatted address then leads to a pin at the centre and a
 * nearby POI search, whose results fill a sliding list headed by the centre itself. Tapping a row
 * checks it and drops a marker, and confirm returns the checked row, while a result from the
 * search screen is passed straight through.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.entity.AddressEty;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.pulltorefresh.BaseListAdapter;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.DividerItemDecoration;

import java.util.ArrayList;

public class MapLocationActivity extends BaseMapActivity implements AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnMapClickListener, LocationSource, AMap.OnCameraChangeListener,
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Its onCreate is forwarded in initializeView with the saved state.
     */
    private MapView mMapView;
    private AMap mAMap;
    private View mPoiListContainer;//列表容器
    private int mPoiListContainerHeight;//容器的高度
    /**
     * 40% of the screen height; at first the panel hangs this far below the bottom edge, so only
     * the other 40% shows.
     */
    private int mPoiListContainerBottomMargin;//容器超出屏幕底部的高度
    private int mPoiListContainerCloseHeight;//列表收起时显示在页面上的高度
    /**
     * Camera target from the last onCameraChangeFinish; used for the pin, the POI search centre
     * and the list's first row.
     */
    private LatLng latLng;//marker经纬度
    private Marker mGPSMarker;//显示当前位置的
    private GeocodeSearch geocoderSearch;
    /**
     * Formatted address from the latest successful reverse geocode; used as the title of the
     * centre row.
     */
    private String addressName;
    //定位参数配置
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    //marker图标参数配置
    private MarkerOptions markOptions;
    //定位地址改变时回调
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Removed before each new row pick, so at most one such marker is on the map.
     */
    private Marker mPoiMark;//选中的兴趣点marker
    private ImageView mIndicatorIv;//列表指示器
    private RecyclerView mRecycler;
    private BaseListAdapter mAdapter;
    private TextView mSearchTv;
    /**
     * After a successful POI search, row 0 is the map centre titled with addressName and the rest
     * are search results.
     */
    private ArrayList<PoiItem> mDataList = new ArrayList<>();//列表数据源
    /**
     * -1 means no row is checked; it is reset whenever the camera settles, and confirm refuses to
     * proceed while it is negative.
     */
    private int mCheckedPosition = -1;//勾选位置
    private boolean isOpen = false;//列表是否开启


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_map_location, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
        mSearchTv = findViewById(R.id.mSearchTv);
        mSearchTv.setOnClickListener(this);
        mMapView = findViewById(R.id.mMapView);
        mMapView.onCreate(mSavedInstanceState);
        mPoiListContainer = findViewById(R.id.mPointListContainer);
        //地址列表关闭时显示在页面上的高度
        mPoiListContainerCloseHeight = ScreenUtils.dp2px(getApplicationContext(), 100);
        //地址列表的总高度
        mPoiListContainerHeight = ScreenUtils.getPercentHeightWithScreen(getApplicationContext(), 80);
        //用来隐藏面板底部区域的高度
        mPoiListContainerBottomMargin = ScreenUtils.getPercentHeightWithScreen(getApplicationContext(), 40);
        //初始状态让面板移动到屏幕底部
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPoiListContainerHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Example: on a 2000 px tall screen the panel is 1600 px high with bottomMargin -800, so
        // 800 px are visible at first.
        params.bottomMargin = -mPoiListContainerBottomMargin;
        mPoiListContainer.setLayoutParams(params);

        mIndicatorIv = findViewById(R.id.mPointListIndicatorIv);
        mIndicatorIv.setOnClickListener(this);
        //地址列表
        mRecycler = findViewById(R.id.mPullRecycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecycler.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider));
        mAdapter = new PointListAdapter();
        mRecycler.setAdapter(mAdapter);

        findViewById(R.id.mBackBtn).setOnClickListener(this);
        findViewById(R.id.mConfirmBtn).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        //逆地理编码监听事件
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        mAMap = mMapView.getMap();
        mAMap.setOnMapLoadedListener(this);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setLocationSource(this);//设置定位资源,地址改变时回调激活
        mAMap.setOnCameraChangeListener(this);//地图中心点改变事件
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // Turning on the location layer makes the map call activate() on the LocationSource set
        // above.
        mAMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * 点击marker时切换其信息窗的显示状态
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Each activation builds a new client; deactivate stops and destroys it.
        mListener = onLocationChangedListener;
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息，持续定位
        mLocationOption.setNeedAddress(true);
        // Continuous mode at a 20000 ms interval, yet onLocationChanged stops the client after the
        // first fix with error code 0, so the map gets one good fix per activation.
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 根据手势拖动地图 选取点的地址(自由移动地图时)时的回调
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The new centre replaces latLng and the checked row is cleared, since the list will be
        // rebuilt for this centre.
        latLng = cameraPosition.target;
        mCheckedPosition = -1;//位置重置
        getAddress(latLng);
    }

    public void getAddress(final LatLng target) {
        // Searches within 500 m of the target; the answer arrives asynchronously in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 500, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix reaches the map only while the source is active and the location has error code 0;
        // a null location or an inactive source shows the failure toast, and a non-zero error code
        // is dropped without a message.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                mLocationClient.stopLocation();
            }
        } else {
            Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    //动态设置Marker
    private void setMarker(LatLng latLng) {
        // Only one centre pin exists at a time; the previous one is removed before the next is
        // added.
        if (null != mGPSMarker) {
            mGPSMarker.remove();
        }

        WindowManager wm = this.getWindowManager();
        // The pin is fixed to a screen point: the horizontal centre and 80 px above the vertical
        // centre, e.g. (540, 880) on a 1080x1920 display, so it stays put while the map pans.
        int x = wm.getDefaultDisplay().getWidth() / 2;
        int y = wm.getDefaultDisplay().getHeight() / 2 - 80;
        //marker的参数设置
        markOptions = new MarkerOptions();
        //是否可拖拽
        markOptions.draggable(true);
        markOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.ic_map_pin))).anchor(0.5f, 1.0f);
        mGPSMarker = mAMap.addMarker(markOptions);
        mGPSMarker.setPosition(latLng);
        mGPSMarker.setPositionByPixels(x, y);

        //兴趣点查询参数配置
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页
        PoiSearch poiSearch = new PoiSearch(this, query);
        // Empty keyword, type and city with a 1000 m bound around the centre asks for nearby POIs,
        // at most 50 from page 1.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 1000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();//异步搜索
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    /**
     * POI搜索回调
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // 1000 is the AMap success code; on success the list is rebuilt as the centre row followed
        // by the results, then redrawn.
        if (rCode == 1000) { //搜索成功
            mDataList.clear();
            mDataList.add(new PoiItem("", new LatLonPoint(latLng.latitude, latLng.longitude), addressName, ""));
            mDataList.addAll(poiResult.getPois());
            mAdapter.notifyDataSetChanged();
        } else {
            mDataList.add(new PoiItem("", new LatLonPoint(latLng.latitude, latLng.longitude), addressName, ""));
        }
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a successful result with a formatted address goes on to the pin and POI search, so
        // addressName is set before onPoiSearched builds the centre row.
        if (rCode == 1000) {
            //获得逆地理编码的格式化后的结果
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                setMarker(latLng);//动态设置Marker
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSearchTv://搜索地址
                // Request code 11; onActivityResult only checks the result code.
                startActivityForResult(new Intent(this, PoiSearchActivity.class), 11);
                break;
            case R.id.mPointListIndicatorIv:
                if (isOpen) {
                    close();
                } else {
                    open();
                }
                break;
            case R.id.mBackBtn:
                finish();
                break;
            case R.id.mConfirmBtn:
                if (mCheckedPosition < 0) {
                    Toast.makeText(getApplicationContext(), "请选择一个地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                PoiItem item = mDataList.get(mCheckedPosition);
                // Coordinates are carried as strings, with the row title as the address name.
                AddressEty address = new AddressEty(item.getTitle(), String.valueOf(item.getLatLonPoint().getLatitude()), String.valueOf(item.getLatLonPoint().getLongitude()));
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", address);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(10003, intent);
                finish();
                break;
        }
    }

    /**
     * 关闭地址列表
     */
    private void close() {
        isOpen = false;
        mIndicatorIv.animate().setDuration(100).rotation(180);
        // Closing moves the panel so only the closed height shows, e.g. height 1600, margin 800
        // and 300 px for 100dp give translationY 1600-800-300 = 500, leaving 1600-800-500 = 300 px
        // on screen.
        mPoiListContainer.animate().setDuration(100).translationY(mPoiListContainerHeight - mPoiListContainerBottomMargin - mPoiListContainerCloseHeight);
        mRecycler.scrollToPosition(0);
    }

    /**
     * 打开地址列表
     */
    private void open() {
        isOpen = true;
        mIndicatorIv.animate().setDuration(100).rotation(0);
        // Moving up by the bottom margin cancels it, so the whole panel is on screen.
        mPoiListContainer.animate().setDuration(100).translationY(-mPoiListContainerBottomMargin);
    }

    private class PointListAdapter extends BaseListAdapter {
        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return new PoiItemViewHolder(getLayoutInflater().inflate(R.layout.list_item_poi, null));
        }

        @Override
        protected int getDataCount() {
            return mDataList.size();
        }

        @Override
        protected BaseViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
            return null;
        }
    }

    private class PoiItemViewHolder extends BaseViewHolder implements View.OnClickListener {

        /**
         * Cached at bind time for the marker that onClick builds.
         */
        String title;
        String address;
        TextView mNameTv;
        TextView mLocationTv;
        ImageView mIndicatorIv;
        private PoiItem data;

        public PoiItemViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.mItemPoiNameTv);
            mLocationTv = itemView.findViewById(R.id.mItemPoiLocationTv);
            mIndicatorIv = itemView.findViewById(R.id.mItemPoiIndicatorIv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            data = mDataList.get(position);
            title = data.getTitle();
            address = (data.getProvinceName() + data.getCityName() + data.getDirection() + data.getSnippet());
            mNameTv.setText(title);

            // The centre row is built with an empty snippet, so only its title is shown.
            if (position == 0) {
                mLocationTv.setText("");
            } else {
                mLocationTv.setText(address);
            }

            // Binding always clears the check mark; only onClick sets it.
            mIndicatorIv.setImageResource(R.color.transparent);
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already checked does nothing.
            if (mCheckedPosition == getAdapterPosition()) {
                return;
            }

            //原先checked的view， 颜色还原
            if (mCheckedPosition >= 0) {
                // If the previously checked row is on screen its mark is cleared directly;
                // otherwise it is rebound, which also clears it.
                PoiItemViewHolder checkedHolder = (PoiItemViewHolder) mRecycler.
                        findViewHolderForLayoutPosition(mCheckedPosition);
                if (null != checkedHolder) {
                    checkedHolder.mIndicatorIv.setImageResource(R.color.transparent);
                } else {
                    mAdapter.notifyItemChanged(mCheckedPosition);
                }
            }
            mIndicatorIv.setImageResource(R.mipmap.ic_cb_checked_yellow);
            mCheckedPosition = getAdapterPosition();
            if (null != mPoiMark) {
                mPoiMark.remove();
            }
            // Row 0 is the centre already shown by the pin, so only later rows get a POI marker,
            // while the old marker is removed in every case.
            if (getAdapterPosition() > 0) {
                MarkerOptions marker = new MarkerOptions();
                marker.draggable(false);
                marker.title(title);
                marker.snippet(address);
                marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.mipmap.ic_home_location))).anchor(0.5f, 1.0f);
                marker.position(new LatLng(data.getLatLonPoint().getLatitude(), data.getLatLonPoint().getLongitude()));
                mPoiMark = mAMap.addMarker(marker);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10003 from the search screen is handled: the Tip under "poi" becomes an
        // AddressEty and is returned at once with the same code, bypassing the list.
        switch (resultCode) {
            case 10003://地址搜索点击item返回结果
                Tip tip = data.getParcelableExtra("poi");
                AddressEty address = new AddressEty(tip.getAddress(), String.valueOf(tip.getPoint().getLatitude()), String.valueOf(tip.getPoint().getLongitude()));
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", address);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(10003, intent);
                finish();
                break;
        }
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }
}
