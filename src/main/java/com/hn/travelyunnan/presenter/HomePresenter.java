/*
 * Drives the home screen: it loads home content, checks for an app update and posts a login log.
 * Home content comes from one post. On refresh the header block is parsed from the response and
 * delivered first, then the roll_block section is parsed on every call. So a refresh calls the
 * view twice and a later load only once.
 */
package com.hn.travelyunnan.presenter;

import android.content.Context;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.HomeHeaderBlock;
import com.hn.travelyunnan.entity.HomeNormalBlock;
import com.hn.travelyunnan.entity.VersionInfoEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IHomeView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.network.JsonUtils;
import com.hn.travelyunnan.network.NetworkUtil;
import com.hn.travelyunnan.util.DeviceUtil;

public class HomePresenter extends BasePresenter<IHomeView> {
    private BaseModel model = new BaseModel();
    public HomePresenter(IHomeView mView) {
        super(mView);
    }

    public void getData(boolean isRefresh) {
        params.clear();
        // A guest is sent as customer id 0.
        params.put("customer_id", AppStatusTracker.getInstance().isLogin() ? AppStatusTracker.getInstance().getUserId() : "0");
        // On refresh load_method is first; later loads send an empty value.
        params.put("load_method", isRefresh ? "first" : "");
        model.post(HttpUrlUtils.home(), params, new ICallBack<String>() {
            @Override
            public void onSuccess(String response) {
                if(isRefresh) {
                    // The header block is parsed from the whole response, with no key.
                    HomeHeaderBlock headerBlock = JsonUtils.getEntity(response, HomeHeaderBlock.class);
                    mView.onHeaderBlockGetSuccess(headerBlock);
                }
                HomeNormalBlock normalBlock = JsonUtils.getEntity(response, "roll_block", HomeNormalBlock.class);
                mView.onNormalBlockGetSuccess(normalBlock);
            }

            @Override
            public void onFailed(Error error) {
                mView.onDataGetFailed(error);
            }
        });
    }

    public void checkAppUpdate() {
        // No params are passed, and the response is parsed as VersionInfoEty with an empty key; a
        // failure calls nothing on the view.
        model.post(HttpUrlUtils.checkAppUpdate(), null, "", VersionInfoEty.class, new ICallBack<VersionInfoEty>() {
            @Override
            public void onSuccess(VersionInfoEty response) {
                mView.onAppVersionInfoGetSuccess(response);
            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }

    public void sendLog(Context context, String latitude, String longitude, String address) {
        params.clear();
        params.put("ip", NetworkUtil.getIpAddress(context));
        params.put("device_name", DeviceUtil.getDeviceName());
        params.put("login_address", address);
        params.put("login_longitude", longitude);
        params.put("login_latitude", latitude);
        // Here a guest is sent with an empty customer id, not 0 as in getData.
        params.put("customer_ID", AppStatusTracker.getInstance().isLogin() ? AppStatusTracker.getInstance().getUserId() : "");
        // Both outcomes are ignored, so the screen never hears about this request.
        model.post(HttpUrlUtils.sendLog(), params, "", null, new ICallBack() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }
}
