/*
 * Passes MapView lifecycle callbacks through from the activity. Each pass runs after the
 * superclass call and is skipped while mMapView is null.
 */
package com.hn.travelyunnan.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;

/**
 * 地图界面基类：子类在 initializeView（或稍后建出的视图里）找到 MapView 赋给 mMapView，
 * 以 mSavedInstanceState 调用 mMapView.onCreate，再取 mAMap；其余生命周期由这里转给 mMapView。
 * mMapView 尚未赋值（或被子类的同名字段遮住）时不转发。
 */
public abstract class BaseMapActivity<P extends BasePresenter> extends BaseActivity<P> {

    /**
     * Subclasses assign this field, and every lifecycle method below reads it.
     */
    protected MapView mMapView;
    /**
     * Subclasses fill this in after mMapView.onCreate; nothing here reads it.
     */
    protected AMap mAMap;
    /**
     * onCreate 收到的状态，子类交给 mMapView.onCreate。
     */
    protected Bundle mSavedInstanceState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 先记下状态：BaseActivity.onCreate 里就会调用子类的 initializeView
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            // Map state is written into the same Bundle that comes back as mSavedInstanceState
            // when the activity is recreated.
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            // The MapView is destroyed after BaseActivity's own onDestroy has run.
            mMapView.onDestroy();
        }
    }
}
