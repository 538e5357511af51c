/*
 * Holds process-wide app state in a single instance: whether the app was entered normally or
 * rebuilt after the process was killed, the logged-in user and user id, and the last known map
 * position. TravelApplication creates it through init at process start, and getInstance returns
 * whatever init last stored.
 */
package com.hn.travelyunnan.core;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.hn.travelyunnan.entity.UserEty;

/**
 * 应用状态：运行状态、当前位置和登录用户
 */
public class AppStatusTracker {

    /** 进程被系统回收后重建，需要从欢迎页重新进入 */
    public static final int STATUS_FORCE_KILLED = -1;
    /** 从欢迎页正常启动 */
    public static final int STATUS_NORMAL = 1;

    private static AppStatusTracker tracker;

    private final Context mContext;
    /**
     * Starts as STATUS_FORCE_KILLED, so a freshly rebuilt process reads as killed until some code
     * sets STATUS_NORMAL; BaseActivity checks this value in onCreate.
     */
    private int mAppStatus = STATUS_FORCE_KILLED;
    private String mUserId = "";
    private UserEty mUser;
    private LatLng mLatLng = new LatLng(0, 0);

    private AppStatusTracker(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        tracker = new AppStatusTracker(context);
    }

    public static AppStatusTracker getInstance() {
        return tracker;
    }

    public Context getContext() {
        return mContext;
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    public void setAppStatus(int appStatus) {
        this.mAppStatus = appStatus;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId == null ? "" : userId;
    }

    public UserEty getUser() {
        return mUser;
    }

    /**
     * Login state depends on mUser alone; mUserId is set separately and has no effect on it.
     */
    public boolean isLogin() {
        return mUser != null;
    }

    public void onLogin(UserEty user) {
        this.mUser = user;
    }

    public void onLogOut() {
        mUser = null;
        mUserId = "";
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public void setLatLng(LatLng latLng) {
        this.mLatLng = latLng;
    }
}
