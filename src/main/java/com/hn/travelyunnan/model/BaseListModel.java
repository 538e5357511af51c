/*
 * Posts form parameters asynchronously and turns the reply into either a parsed list or an Error
 * passed to the caller's ICallBack. Transport failures get negative codes: -1 when the device has
 * a network but the server could not be reached, -2 when there is no network, and -3 for any other
 * exception, carrying its message. A reply that JsonUtils does not judge successful fails with
 * code 0 and the reply's own message.
 */
package com.hn.travelyunnan.model;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.model.IBaseListModel;
import com.hn.travelyunnan.network.JsonUtils;
import com.hn.travelyunnan.network.NetworkUtil;
import com.hn.travelyunnan.network.OkHttpClientManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import okhttp3.Request;

public class BaseListModel implements IBaseListModel {
    @Override
    public void getDataList(String url, HashMap<String, String> params, final String key, final Class clazz, final ICallBack callBack) {
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The classes are compared exactly, so a subclass of either exception falls to the
                // -3 branch.
                if (e.getClass() == SocketTimeoutException.class || e.getClass() == ConnectException.class) {
                    // The device's connectivity decides between the two codes, so the same timeout
                    // becomes -1 on a live network and -2 offline.
                    if (NetworkUtil.isNetworkAvailable(AppStatusTracker.getInstance().getContext())) {
                        //网络正常 服务器连接失败
                        callBack.onFailed(new Error(-1, "服务器连接失败"));
                    } else {
                        //无网络
                        callBack.onFailed(new Error(-2, "无网络，请检查你的网络连接"));
                    }
                } else {
                    callBack.onFailed(new Error(-3, e.getMessage()));
                }
            }

            @Override
            public void onResponse(String body) {
                if(JsonUtils.isSuccess(body)){
                    // key and clazz go unchanged to JsonUtils.getList, and whatever list it builds
                    // is handed to onSuccess.
                    callBack.onSuccess(JsonUtils.getList(body, key, clazz));
                }else{
                    // The failure code is fixed at 0 here, while BaseModel passes on the code
                    // found in the body.
                    callBack.onFailed(new Error(0, JsonUtils.getMessage(body)));
                }
            }
        }, params);
    }
}
