/*
 * Shows a route on an AMap map. initializeView binds the MapView and its map from the layout.
 * initializeData reads the node array from the intent, puts one marker on each node, joins the
 * nodes with a single polyline in array order and moves the camera to the first node. mMapView,
 * mAMap and mSavedInstanceState are inherited from BaseMapActivity, and initializeData relies on
 * the mAMap that initializeView sets.
 */
package com.hn.travelyunnan.view.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.entity.RouteDetailEty;
import com.hn.travelyunnan.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * 路线地图：RouteDetailActivity 以 "nodeList" 传来路线的全部站点（RouteDetailEty.RouteNode[]），
 * 每个站点一个标记（标题为出发地/途径地及地名，附地址），站点按顺序连线，视角移到出发地。
 */
public class RouteMapActivity extends BaseMapActivity<BasePresenter> {

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_route_map, R.string.title_route_map, Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {
        mMapView = findViewById(R.id.mMapView);
        // The MapView must get onCreate with the saved state before its map is used.
        mMapView.onCreate(mSavedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    protected BasePresenter initializePresenter() {
        // No presenter is created because the screen only draws the data passed in the intent.
        return null;
    }

    @Override
    protected void initializeData() {
        RouteDetailEty.RouteNode[] nodes = (RouteDetailEty.RouteNode[]) getIntent().getSerializableExtra("nodeList");
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 0; i < nodes.length; i++) {
            LatLng latLng = new LatLng(nodes[i].getLatitude(), nodes[i].getLongitude());
            points.add(latLng);
            // 与详情页的标记一样：图标底边中点落在站点上
            mAMap.addMarker(new MarkerOptions().position(latLng).draggable(false)
                    .title((i == 0 ? "出发地：" : "途径地：") + nodes[i].getName())
                    .snippet(nodes[i].getAddress())
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_home_location)))
                    .anchor(0.5f, 1.0f));
        }
        // One line runs through every point in array order and is 20 px wide; when there are no
        // nodes it has no points.
        mAMap.addPolyline(new PolylineOptions().addAll(points).color(Color.parseColor("#4cddf3")).width(20));
        if (!points.isEmpty()) {
            // changeLatLng moves only the centre and keeps the current zoom level; this step is
            // skipped when there are no nodes.
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(points.get(0)));
        }
    }
}
